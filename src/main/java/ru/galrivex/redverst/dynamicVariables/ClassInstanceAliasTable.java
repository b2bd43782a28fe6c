package ru.galrivex.redverst.dynamicVariables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 *
 * @package redverst.dynamicVariables
 * @purpose support class of name-value tables where value is Object
 */
public
class ClassInstanceAliasTable
{
    private String prefix;
    /**
     * Trimmed alias to trimmed class name.
     */
    private Hashtable alias_to_class_name       = new Hashtable();
    /**
     * One created instance per alias, filled by get.
     */
    private Hashtable alias_to_class_instance   = new Hashtable();
    /**
     * Keyed by instance, with "prefix.alias" as the value; lookups use the instance's equals and
     * hashCode.
     */
    private Hashtable prefix_to_class_instance  = new Hashtable();

    public ClassInstanceAliasTable(File file)
        throws ClassInstanceAliasTableException
    {
        BufferedReader in;
        //откроем файл
        try
        {
            in = new BufferedReader( new FileReader(file) );
        }
        catch (FileNotFoundException e)
        {
            // A missing file becomes a checked exception, while read errors below end the process
            // instead.
            throw new ClassInstanceAliasTableException
            (
                "Can not open alias file: '" +
                file.getPath() +
                "'"
            );
        }
        //заполним Hashtable с аббревиатурами
        String str = null;
        //счетчик строк
        int line_num = 1;
        try
        {
            while ( (str = in.readLine()) != null )
            {//читаем файл
                String s = str.trim();
                // A ';' marks a comment only as the first character after trimming; elsewhere it
                // stays part of the text.
                int comm = s.indexOf(';');
                //комментарии и пустые строки тоже учитываются в счетчике строк
                if(comm == 0 || s.length()==0)
                {
                    line_num++;
                    continue;
                }
                // The first space splits alias from class name; everything after it, further
                // spaces included, becomes the class name before trimming.
                int i =s.indexOf(' ');
                //Префикс пока не известен
                if(line_num==1)
                {
                    if(i==-1)//первая строка является Префиксом
                        prefix = s;//записали Префикс
                    else//первая строка не является префиксом, но должна им являться
                        prefix = null;
                }
                else
                {
                    if (i > -1)
                    {
                        //строка, взятая до пробела - аббревиатура
                        String abbr = s.substring(0,i);//Alias
                        //строка, взятая после пробела, там наименование класса
                        String class_name = s.substring( i+1 , s.length() );
                        //если такая аббревиатура уже есть
                        if(alias_to_class_name.containsKey(abbr.trim()))
                            throw new ClassInstanceAliasTableException("Alias '" + abbr.trim()
                                + "' already is defined!");
                        //запоминаем аббревиатуру
                        alias_to_class_name.put(abbr.trim(),class_name.trim());//class

                    }
                    else
                        throw new ClassInstanceAliasTableException("Alias '" + s
                            + "' is not defined!");
                }
                // Counts every physical line, so the line-1 test above stays correct.
                line_num++;
            }
        }
        catch (IOException e)
        {
            // An I/O error while reading prints a message and terminates the JVM rather than
            // throwing.
            System.out.println("I/O Exception: " + e.getMessage());
            System.exit(1);
        }
        finally
        {
            try
            {
                // The finally block closes the reader on every path, including parse exceptions.
                in.close();
            }
            catch (IOException e)
            {
            }
        }

        // A null or empty prefix is rejected.
        if(!(prefix!=null && prefix.length()>0))
            throw new ClassInstanceAliasTableException("Prefix for alias file '"+file.getPath()+"' is not defined");
    }


    public Enumeration names()
    {//возвращаем перечисление аббревиатур
        // Enumerates the aliases in Hashtable order, which is unspecified.
        return alias_to_class_name.keys();
    }


    public Object get(String name)
        throws ClassInstanceAliasTableException
    {
        //Проверяем наличие аббревиатуры в кэше
        if(alias_to_class_instance.containsKey(name))
            return alias_to_class_instance.get(name);
        //Проверяем, что совпадает аббревиатура с чем-то
        else if(alias_to_class_name.containsKey(name))
        {
            //возвращаем instance класса по имени
            String class_name = (String)alias_to_class_name.get(name);
            try
            {
                // Needs an accessible no-argument constructor; any failure prints the exception
                // and exits the JVM. With prefix "app" and alias "db", the instance is registered
                // under "app.db".
                Object instance = Class.forName(class_name).newInstance();
                //заводим instance в кэш
                alias_to_class_instance.put(name,instance);
                //запоминаем префикс для свойств этого экземпляра
                String pr = prefix + "." + name;
                //заводим префикс в кэш
                prefix_to_class_instance.put(instance,pr);
                return instance;
            }
            catch (Exception e)
            {
                System.out.println(e.getClass().getName()+" : "+ e.getMessage());
                System.exit(1);
            }
        }
        else
            throw new ClassInstanceAliasTableException("Unknown name '"+name
                    +"' for ClassInstanceAliasTable '"+prefix+"'");
        return null;
    }


    public String getProperty(Object object, String name_of_property)
        throws ClassInstanceAliasTableException
    {
        // For the "db" instance and property "url" this reads system property "app.db.url" and
        // returns null if it is unset. Objects not created by get cause an exception.
        if(prefix_to_class_instance.containsKey(object))
            return System.getProperty ((String)prefix_to_class_instance.get(object)+"."+name_of_property );
        else
            throw new ClassInstanceAliasTableException("Can't give property '"+name_of_property+"'. Object not found");
    }


    public String getProperty(Object object, String name_of_property, String default_name_of_property)
        throws ClassInstanceAliasTableException
    {
        // Same lookup, but an unset property yields the given default.
        if(prefix_to_class_instance.containsKey(object))
            return System.getProperty ((String)prefix_to_class_instance.get(object)+"."+name_of_property, default_name_of_property );
        else
            throw new ClassInstanceAliasTableException("Can't give property '"+name_of_property+"'. Object not found");
    }
}
