package ru.galrivex.redverst.se.java.toJava;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.tools.ant.BuildException;

/**
 * Main entry point of jatva implementation tool.
 * Tool implements J@VA testing technology for java language.
 * Two sub-tools are implemented: se_javac and se_java.
 * The main function provide initialization of both tools and analyzes command
 * line parameters on file arguments.
*/
public class Main
{
    /**
     * Exits with status 1 on a missing or unknown sub-tool, on a bare sub-tool name, and on any
     * BuildException.
     */
    public static void main(String[] args)
    {
        // Version and build come from the jatt_version and jatt_build system properties. Either
        // one prints as "null" when unset.
        System.err.println("J@VA TOOL Version " + System.getProperty("jatt_version") +
                " (" + System.getProperty("jatt_build") + ")");
        try
        {
            if( args.length == 0 ) {
              throw new BuildException("\nIncorrect tool usage");
            } else
            if( args[0].equals("se_javac") )
            {
              // Create, initializes and executes compiler of sources
              if( args.length == 1 )
              {
                // Only the sub-tool name was given, so usage is printed instead of compiling
                // nothing.
                SEJavac.usage();
                System.exit(1);
              }

              SEJavac se_javac = createCompiler(args);
              se_javac.compile();
            } else
            if( args[0].equals("se_java") )
            {
              // Create and initializes jatva java 
              if( args.length == 1 )
              {
                SEJava.usage();
                System.exit(1);
              }
              
              SEJava se_java = createExecutor(args);
              se_java.execute();
            } else {
              throw new BuildException("\nIncorrect tool usage");
            }
        } catch( BuildException e1 ) {
          // A wrapped cause gets its stack trace printed. Otherwise only the message is printed,
          // prefixed by the location when one is set.
          if( e1.getException() != null )
            e1.getException().printStackTrace();
          else
          {
            System.err.println();
            System.err.println(
                e1.getLocation() == null ? e1.getMessage() :
                	e1.getLocation().toString() + e1.getMessage());
          }
          System.exit(1);
        }
    }

    /** 
     * Create and initializes compiler of sources.
     * @param args command lines parameters, that first element is name 
     *             of sub-tools. For se_javac it should be removed
     */
    private static SEJavac createCompiler(String[] args) throws BuildException
    {
      Options options = new Options();
      options.addOption(SEJavac.debugOption);
      options.addOption(SEJavac.optimizeOption);
      options.addOption(SEJavac.noWarnOption);
      options.addOption(SEJavac.verboseOption);
      options.addOption(SEJavac.classPathOption);
      options.addOption(SEJavac.sourcePathOption);
      options.addOption(SEJavac.deprecationOption);
      options.addOption(SEJavac.bootClassPathOption);
      options.addOption(SEJavac.extDirsOption);
      options.addOption(SEJavac.targetDirOption);
      options.addOption(SEJavac.encodingOption);
      // The source option is offered only when JAVA_VERSION is "1.4" or later.
      if( SEJavac.JAVA_VERSION.compareTo("1.4") >= 0 )
        options.addOption(SEJavac.sourceOption);
      options.addOption(SEJavac.targetOption);
      options.addOption(SEJavac.checkOnlyOption);
      options.addOption(SEJavac.helpOption);

      SEJavac se_javac = new SEJavac();
      try {
        // expandArguments skips args[0], so the parser never sees the sub-tool name.
        CommandLine cmd = (new SEJavacCommandLineParser()).
                                            parse(options,expandArguments(args));
        se_javac.init(cmd);
        return se_javac;
      } catch( ParseException e1 ) {
        throw new BuildException(e1.getMessage());
      }
    }

    /** 
     * Create and initializes se_java tool.
     * @param args command lines parameters, that first element is name 
     *             of sub-tools. For se_java it should be removed
     */
    private static SEJava createExecutor(String[] args) throws BuildException
    {
      Options options = new Options();

      options.addOption(SEJava.traceToFileOption);
      options.addOption(SEJava.traceToConsoleOption);
      options.addOption(SEJava.traceToSocketOption);
      options.addOption(SEJava.cpOption);
      options.addOption(SEJava.classPathOption);
      options.addOption(SEJava.questionOption);
      options.addOption(SEJava.helpOption);

      SEJava se_java = new SEJava();
      // args.length is at least 2 here, because a bare sub-tool name exits earlier. Dropping
      // args[0] removes "se_java" before parsing.
      String[] new_argv = new String[args.length-1];
      System.arraycopy(args,1,new_argv,0,args.length-1);

      try {
        // With stopAtNonOption set to true, parsing stops at the first non-option. Everything from
        // there on is passed through unparsed.
        se_java.init((new BasicParser()).parse(options,new_argv,true));
      } catch( ParseException e1 ) {
        throw new BuildException(e1.getMessage());
      }

      return se_java;
    }

    /**
     * This function is called for analysis all command line parameters start 
     * from 1. It searches command line arguments that have symbol '@' as first
     * symbol. Such arguments show project file name. Project file is text file
     * whose lines hold command line arguments separated by spaces; double
     * quotes keep spaces inside an argument. All arguments of it are 
     * appended to result of function, other parameters are appended as is.
     * @param args command lines parameters, first element of parameters is not
     *             used in this function
     * @return expanded command line parameters
     */
    private static String[] expandArguments(String[] args) throws BuildException
    {
      Vector result = new Vector();
      // Starts at 1 because args[0] is the sub-tool name.
      for( int i=1; i < args.length; i++ )
      {
        // Expansion is one level deep: an argument read from the file that starts with '@' is kept
        // as is.
        if( args[i].startsWith("@") )
        {
          File f = new File(args[i].substring(1));
          BufferedReader in = null;
          try {
            in = new BufferedReader(new FileReader(f));
            String os = null;
            while( (os=in.readLine()) != null )
            {
              os = os.trim();
              if( os.equals("") ) continue;
              boolean in_quotes = false;
              // Splits the line on spaces outside double quotes, and the quotes themselves are
              // dropped. For example, the line -d "my dir" x gives "-d", "my dir" and "x". Only
              // the space character separates, so tabs stay inside an argument.
              String new_arg = "";
              for( int k=0; k < os.length(); k++ ) 
              {
                char c = os.charAt(k);
                if( c == ' ' ) {
                  if( in_quotes ) new_arg += c;
                  else
                  {
                    if( !new_arg.equals("") ) result.add(new_arg);
                    new_arg = "";
                  }
                } else
                if( c == '"' ) {
                  in_quotes = !in_quotes;
                } else {
                  new_arg += c;
                }
              }
              // The last token has no trailing space to close it, so it is added here when
              // non-empty.
              if( !new_arg.equals("") ) result.add(new_arg);
            }
          } catch( FileNotFoundException e1 ) {
            throw new BuildException("Can not open file " + f.getPath());
          } catch( IOException e2 ) {
            throw new BuildException(e2.getMessage());
          } finally {
            if( in != null ) {
              try { in.close(); } catch( IOException e3 ) { }
            }
          }
        } else result.add(args[i]);
      }

      // Order is preserved: expanded file arguments sit where the '@' argument was.
      return (String[])result.toArray(new String[result.size()]);
    }
}
