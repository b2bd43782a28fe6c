/*
 * Runs a compiled se_class as an Ant Java task, either from a build file or from the se_java
 * command line. When run from the command line, init turns the parsed options into the state a
 * build file would set: an accumulated classpath, a Tracer holding formatter and writer settings,
 * the class name and the program arguments. execute then loads the .se_class file through the
 * ru.galrivex ClassLoader and derives the generated Java class name from the file's kind and name
 * attributes. It writes the tracer configuration to a temporary file named by a system property
 * and launches the class through executeJava. The antExecution flag, true unless init ran, decides
 * whether messages go to the Ant project or to standard error, and whether trace files of a failed
 * run are deleted.
 */
package ru.galrivex.redverst.se.java.toJava;

import jatva.tracer.TracerConfiguration;
import jatva.tracer.TracerInternalError;
import jatva.tracer.impl.WriteToDirectory;
import jatva.tracer.impl.WriteToFile;
import jatva.tracer.impl.WriteToMonitor;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Environment;
import org.apache.tools.ant.types.Path;
import org.w3c.dom.Element;

import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.se.java.QID;

public class SEJava extends Java {

   /**
    * Called with false only by init; from then on log prints to standard error, and execute
    * reports where trace goes and deletes trace files after a failed run.
    */
   public void
   setAntExecution(boolean antExecution) {
      this.antExecution = antExecution;
   }

   /**
    * A copy is kept because execute first uses it as the se_class name to look up, then calls this
    * again with the derived Java class name, which overwrites the copy.
    */
   public void
   setClassname(String className) throws BuildException {
      this.className = className;
      super.setClassname(className);
   }

   /**
    * The first Path given is kept and every later one is appended to that same object, so -cp a,
    * -classpath b and the jatt_tsbasis entry end up as one path; each path is also handed to the
    * Ant task.
    */
   public void
   setClasspath(Path classPath) {
      if (this.classPath == null)
         this.classPath = classPath;
      else
         this.classPath.append(classPath);
      super.setClasspath(classPath);
   }

   /**
    * Returns only what went through setClasspath, or null before the first call; init relies on
    * that null to decide whether to add the current directory.
    */
   public Path
   getClasspath() {
      return classPath;
   }

   /**
    * Builds the TracerConfiguration from a fully configured Tracer, whether nested in a build file
    * or assembled by init, and fails if one was already built. Writer properties keep the order in
    * which writers were added, and a Tracer with no writers leaves them unset; TracerInternalError
    * is rethrown as a BuildException at the task location.
    */
   public void
   addConfiguredTracer(Tracer tracer) throws BuildException {
      if (tracerConfig != null)
         throw new BuildException("Duplicate tracer definition", location);

      tracerConfig = new TracerConfiguration();
      try {
         Tracer.Formatter formatter = tracer.getFormatter();
         if (formatter != null)
            tracerConfig.setFormatterProperties(formatter.getProperties());
         Vector writers = tracer.getWriters();
         if (writers != null) {
            Properties writerProperties[] = new Properties[writers.size()];
            for (int i = 0; i < writers.size(); i++)
               writerProperties[i] = ((Tracer.Writer)writers.get(i)).getProperties();
            tracerConfig.setWriterProperties(writerProperties);
         }
      }
      catch (TracerInternalError e) {
         throw new BuildException(e.getMessage(), location);
      }
   }

   /**
    * Fallback used by execute when no tracer was configured: one writer whose class property names
    * the console writer, and no formatter properties.
    */
   private void
   createDefaultTracerConfiguration() {
      tracerConfig = new TracerConfiguration();

      Properties propArray[] = new Properties[1];
      Properties consoleWriterProperties = new Properties();
      consoleWriterProperties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY,
                                          Tracer.Writer.consoleWriterClass);
      propArray[0] = consoleWriterProperties;
      tracerConfig.setWriterProperties(propArray);
   }

   /**
    * Outside Ant a single-argument message is dropped, while the two-argument form below still
    * prints most levels.
    */
   public void
   log(String msg) {
      if (antExecution)
         log(msg, Project.MSG_INFO);
   }

   /**
    * Inside Ant the message goes to the project with this task as its source; otherwise every
    * level except verbose and debug is printed to standard error.
    */
   public void
   log(String msg, int msgLevel) {
      if (antExecution)
         project.log(this, msg, msgLevel);
      else
         // verbose and debug messages are suppressed outside Ant
         if (msgLevel != Project.MSG_VERBOSE && msgLevel != Project.MSG_DEBUG)
            System.err.println(msg);
   }

   /**
    * Prints the command-line help to standard output; init calls it just before exiting with
    * status 1.
    */
   public static void
   usage() {
      System.out.println("Usage: se_java [-options] se_class [args]");
      System.out.println("where possible options include:");
      System.out.println("  -ttf --tracetofile < file>");
      System.out.println("                       send trace to specified file");
      System.out.println("  -ttc --tracetoconsole <on|off>");
      System.out.println("                       send trace to console");
      System.out.println("  -tts --tracetosocket <host>:<port>");
      System.out.println("                       send trace to specified port on specified host");
      System.out.println("  -cp -classpath <directories and zip/jar files separated by ;>");
      System.out.println("                       set search path for application classes and resources");
      System.out.println("  -J<option>           execute JVM(running se_java tool and specified se_class)");
      System.out.println("                       with specified option");
      System.out.println("  -? -help             print this help message");
   }

   /**
    * Must run before execute when no build file configures the task. showTrace starts true and any
    * trace option clears it, so console tracing is the default only when no -ttf, -ttc or -tts is
    * given, and -ttc on adds it alongside other writers. The help and missing-class checks exit
    * the JVM with status 1 instead of throwing.
    */
   protected void
   init(CommandLine commandLine) throws BuildException {
      // A fresh Project is created because the Path objects built below are bound to it.
      setProject(new Project());

      Tracer tracer = new Tracer();
      boolean showTrace = true;
      boolean traceToConsole = false;

      // Each -ttf value gets its own file writer, and the files are remembered so execute can
      // report them or delete them after a failed run.
      if (commandLine.hasOption(traceToFileOption.getOpt())) {
         showTrace = false;
         String[] values = commandLine.getOptionValues(traceToFileOption.getOpt());
         traceFiles = new File[values.length];
         for (int i = 0; i < values.length; i++) {
            traceFiles[i] = new File(values[i]);
            Tracer.Writer fileWriter = new Tracer.Writer();
            // setDestination has to come before setFile, because setFile rejects a writer whose
            // destination is not the file constant.
            fileWriter.setDestination(Tracer.Writer.fileDestination);
            fileWriter.setFile(values[i]);
            tracer.addConfiguredWriter(fileWriter);
         }
      }

      // When -ttc is repeated the last value wins: -ttc on -ttc off leaves console tracing off.
      // Any value other than on or off aborts.
      if (commandLine.hasOption(traceToConsoleOption.getOpt())) {
         showTrace = false;
         String[] values = commandLine.getOptionValues(traceToConsoleOption.getOpt());
         for (int i = 0; i < values.length; i++) {
            if (values[i].equals("on"))
               traceToConsole = true;
            else if (values[i].equals("off"))
               traceToConsole = false;
            else
               throw new BuildException("Unknown value for -" + traceToConsoleOption.getOpt() +
                                        " option: " + values[i]);
         }
      }

      if (commandLine.hasOption(traceToSocketOption.getOpt())) {
         String[] values = commandLine.getOptionValues(traceToSocketOption.getOpt());
         int index;
         for (int i = 0; i < values.length; i++) {
            // Only the first colon splits the value: "host:4000" gives address "host" and port
            // "4000"; ":4000" fails as a missing host (index 0); "host" or "host:" fail as a
            // missing port (index -1 or the last position); "a:b:c" gives port "b:c".
            if ((index = values[i].indexOf(':')) == 0)
               throw new BuildException("Undefined host in -" + traceToSocketOption.getOpt() + " option");
            else if (index == -1 || index == values[i].length() - 1)
               throw new BuildException("Undefined port in -" + traceToSocketOption.getOpt() + " option");

            showTrace = false;
            traceToSocket = true;
            Tracer.Writer socketWriter = new Tracer.Writer();
            socketWriter.setDestination(Tracer.Writer.monitorDestination);
            socketWriter.setAddress(values[i].substring(0, index));
            socketWriter.setPort(values[i].substring(index + 1));
            tracer.addConfiguredWriter(socketWriter);
         }
      }

      // Values of -cp and then -classpath all pass through setClasspath, so they are appended to a
      // single path in that order.
      if (commandLine.hasOption(cpOption.getOpt())) {
         String[] values = commandLine.getOptionValues(cpOption.getOpt());
         for (int i = 0; i < values.length; i++) {
            setClasspath(new Path(project, values[i]));
         }
      }

      if (commandLine.hasOption(classPathOption.getOpt())) {
         String[] values = commandLine.getOptionValues(classPathOption.getOpt());
         for (int i = 0; i < values.length; i++) {
            setClasspath(new Path(project, values[i]));
         }
      }

      // pathname of current directory is default classpath
      if (getClasspath() == null) {
         setClasspath(new Path(project, "."));
      }

      // add the jatt_tsbasis path to classpath
      setClasspath(new Path(project, System.getProperty("jatt_tsbasis")));
      // -? and -help behave the same way, and both are checked only after the classpath has been
      // built.
      if (commandLine.hasOption(questionOption.getOpt())) {
         usage();
         System.exit(1);
      }

      if (commandLine.hasOption(helpOption.getOpt())) {
         usage();
         System.exit(1);
      }

      // The first leftover argument names the se_class and the rest are passed to it in order;
      // se_java Foo x y runs Foo with arguments x and y.
      String[] args = commandLine.getArgs();
      if (args.length == 0) {
         usage();
         System.exit(1);
      }

      setClassname(args[0]);

      for (int i = 1; i < args.length; i++) {
         createArg().setValue(args[i]);
      }

      // A console writer is added when no trace option was given or when -ttc on was; with only
      // -ttc off the tracer ends up with no writers at all.
      if (showTrace || traceToConsole) {
         this.showTrace = true;
         Tracer.Writer consoleWriter = new Tracer.Writer();
         consoleWriter.setDestination(Tracer.Writer.consoleDestination);
         tracer.addConfiguredWriter(consoleWriter);
      }

      // A second init on the same task would fail here as a duplicate tracer definition.
      addConfiguredTracer(tracer);

      setAntExecution(false);

      // Failonerror is forced only on this command-line path; under Ant the build file sets it.
      setFailonerror(true);
   }

   /**
    * Looks up className with a .se_class suffix on the task's classpath, so a.b.Foo is searched as
    * a/b/Foo.se_class using the platform separator. A missing file aborts.
    */
   public void
   execute() throws BuildException {

      String target_class_name;
      Element cls_tree;
      ru.galrivex.redverst.se.java.ClassLoader class_loader = new
         ru.galrivex.redverst.se.java.ClassLoader
         (null,
          getCommandLine().getClasspath().toString(),
          new MessageBox(System.err));

      String cls_file_name = className.replace('.', File.separatorChar) + ".se_class";
      File cls_file = class_loader.findFile(class_loader.getClassPath(), cls_file_name);
      if (cls_file == null)
         throw new BuildException("File not found " + cls_file_name, location);

      cls_tree = class_loader.loadClassFile(cls_file);

      QID target_class_name_ = new QID(cls_tree.getAttribute("name"));
      target_class_name = target_class_name_.toString();
      // An empty kind attribute is rejected before parsing, so Integer.parseInt never sees an
      // empty string.
      if (cls_tree.getAttribute("kind").equals("")) {
         throw new BuildException("Can't execute java class " +
                                  target_class_name, location);
      }
      int kind = (Integer.parseInt(cls_tree.getAttribute("kind")));

      String java_class_to_execute = null;

      // Only kinds 1 and 3 can be run; they select the ObjectModel_ or TestingModel_ prefix, and
      // every other kind is refused.
      switch(kind){
      case 1: java_class_to_execute = "ObjectModel_"; break;

      case 3: java_class_to_execute = "TestingModel_"; break;

      default: throw new BuildException("Can't execute mediator class " +
                                        target_class_name, location);
      }
      // The prefix goes only in front of the last name element: a one-element name Foo of kind 1
      // becomes ObjectModel_Foo, while a longer name puts prefix(l-1) and a dot before the
      // prefixed last element.
      int l = target_class_name_.size();
      if(l == 1){
	  java_class_to_execute += target_class_name;
      }
      else {
	  java_class_to_execute = target_class_name_.prefix(l-1) +
	       "." + java_class_to_execute + target_class_name_.get(l-1);
      }
      // Replaces both the task's class and className, so from here on the se_class name survives
      // only in target_class_name.
      setClassname(java_class_to_execute);

      System.err.println("\nBegin running " + target_class_name);

      // Command-line runs without console tracing report where the trace goes: each file, nothing
      // extra when only a socket is used, or a notice when no writer is left.
      if (!antExecution && !showTrace) {
         if (traceFiles != null) {
            for (int i = 0; i < traceFiles.length; i++)
               System.err.println("\nGenerating trace to file " + traceFiles[i].getPath());
         }
         else if (!traceToSocket)
            System.err.println("\nTrace generation disabled, change trace options to enable it");
      }

      try {
         // The configuration gets a fresh temporary file. Its path is published under
         // CONFIGURATION_FILE_PROPERTY both to the launched class and to this JVM before serialize
         // runs. An IOException here is only printed, and the class is still launched.
         File tracerConfigFile = File.createTempFile("tracerCfg",null);
         // delete temporary file when the VM exits
         tracerConfigFile.deleteOnExit();
         Environment.Variable sysProperty = new Environment.Variable();
         sysProperty.setKey(TracerConfiguration.CONFIGURATION_FILE_PROPERTY);
         sysProperty.setValue(tracerConfigFile.getPath());
         addSysproperty(sysProperty);
         System.setProperty(sysProperty.getKey(), sysProperty.getValue());

         // Tasks that never declared a tracer get the console-only default.
         if(tracerConfig == null)
            createDefaultTracerConfiguration();
         tracerConfig.serialize();
      }
      catch (IOException ex) {
         System.err.println(ex.getMessage());
      }

      // A nonzero exit code outside Ant deletes every -ttf file, so a failed command-line run
      // leaves no trace files; under Ant they are kept.
      if (executeJava() != 0 && !antExecution) {
         if (traceFiles != null) {
            // remove trace files of a failed run
            for (int i = 0; i < traceFiles.length; i++) {
               traceFiles[i].delete();
            }
         }
      }
      System.err.println("\nFinished running " + target_class_name);
   }

   /**
    * Holds what a nested tracer element or init configures: at most one formatter and an ordered
    * list of writers, each checked as it is added. addConfiguredTracer reads them only through the
    * two getters.
    */
   public static class
   Tracer {

      public Formatter
      getFormatter() {
         return formatter;
      }

      /**
       * Null rather than empty until the first writer is added; addConfiguredTracer treats null as
       * having no writers.
       */
      public Vector
      getWriters() {
         return writers;
      }

      /**
       * Rejects a second formatter, and any formatter whose class was set by neither setFormat nor
       * setClass.
       */
      public void
      addConfiguredFormatter(Formatter formatter) throws BuildException {
         if (this.formatter != null)
            throw new BuildException("Duplicate trace formatter definition");
         if (formatter.getProperties().getProperty(TracerConfiguration.CLASS_NAME_PROPERTY) == null)
            throw new BuildException("Formatter class name not specified");
         this.formatter = formatter;
      }

      /**
       * Every writer needs a class name, set through setDestination or setClass. The file and
       * directory writer classes must also carry their file or directory property, while other
       * classes are accepted as they are.
       */
      public void
      addConfiguredWriter(Writer writer) throws BuildException {
         if (writers == null)
            writers = new Vector();

         Properties writerProperties = writer.getProperties();
         String writerClass = writerProperties.getProperty(TracerConfiguration.CLASS_NAME_PROPERTY);
         if (writerClass == null)
            throw new BuildException("Writer class name not specified");

         if (writerClass.equals(Writer.fileWriterClass)) {
            if (writerProperties.getProperty("file") == null)
               throw new BuildException("Destination file not specified");
         }
         else if (writerClass.equals(Writer.dirWriterClass)) {
            if (writerProperties.getProperty("directory") == null)
               throw new BuildException("Destination directory not specified");
         }

         writers.add(writer);
      }

      private Formatter formatter;
      private Vector writers;

      /**
       * Collects formatter settings as Properties for TracerConfiguration. The class property can
       * be set once, either from a format keyword or as an explicit class.
       */
      public static class
      Formatter {
        
         public Properties
         getProperties() {
            return properties;
         }

         /**
          * Maps the keyword text or xml to its formatter class; any other keyword, or a class that
          * is already set, aborts.
          */
         public void
         setFormat(String format) throws BuildException {
            if (properties.getProperty(TracerConfiguration.CLASS_NAME_PROPERTY) != null)
               throw new BuildException("Duplicate trace format definition");
            if (format.equals(textFormat))
               properties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, textFormatClass);
            else if (format.equals(xmlFormat))
               properties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, xmlFormatClass);
            else
               throw new BuildException("Unknown trace format: " + format);
         }

         public void
         setClass(String className) throws BuildException {
            // Properties.setProperty returns the previous value, so a non-null result means a
            // class was already given; the new class is stored before the exception is thrown.
            if (properties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, className) != null)
               throw new BuildException("Duplicate trace format definition");
         }

         /**
          * Name and value are both required, and a name may appear only once, detected the same
          * way through the value returned by setProperty.
          */
         public void
         addConfiguredProperty(Property property) throws BuildException {
	    String name = property.getName();
	    String value = property.getValue();
	    if (name == null)
	       throw new BuildException("Formatter property name not specified");
	    if (value == null)
	       throw new BuildException("Formatter property value not specified");
	    if (properties.setProperty(name, value) != null)
               throw new BuildException("Duplicate property definition: " + name);
         }

         private static final String textFormat = "text";
         private static final String xmlFormat = "xml";
         private static final String textFormatClass = "jatva.tracer.impl.FormatAsText";
         private static final String xmlFormatClass = "jatva.tracer.impl.FormatAsXml";

         private Properties properties = new Properties();
      } // Formatter class

      /**
       * Describes one trace destination. setDestination fixes the writer class and decides which
       * of file, directory, address and port may follow.
       */
      public static class
      Writer {
	
         public Properties
         getProperties() {
            return properties;
         }

         /**
          * Stores the shared constant itself rather than the argument, so the reference
          * comparisons in the setters below match. For example "monitor" selects WriteToMonitor
          * and then permits setAddress and setPort.
          */
         public void
         setDestination(String destination) throws BuildException {
	    String writerClass;
            if (destination.equals(consoleDestination)) {
               this.destination = consoleDestination;
               writerClass = consoleWriterClass;
	    }
	    else if (destination.equals(fileDestination)) {
               this.destination = fileDestination;
               writerClass = fileWriterClass;
	    }
	    else if (destination.equals(dirDestination)) {
               this.destination = dirDestination;
               writerClass = dirWriterClass;
	    }
	    else if (destination.equals(monitorDestination)) {
               this.destination = monitorDestination;
               writerClass = monitorWriterClass;
               
	    }
	    else
	       throw new BuildException("Unknown trace destination: " + destination);
                
            // Fails if setClass or an earlier setDestination has already chosen a class.
            if(properties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, writerClass) != null)
               throw new BuildException("Duplicate trace writer class definition");
         }

         public void
         setClass(String className) throws BuildException {
            if (properties.setProperty(TracerConfiguration.CLASS_NAME_PROPERTY, className) != null)
               throw new BuildException("Duplicate trace writer class definition");
         }

         /**
          * Allowed only after setDestination with the file destination; before any destination is
          * set the field is null and the attribute is reported as unknown.
          */
         public void
         setFile(String file) throws BuildException {
            if(destination != fileDestination)
               throw new BuildException("Unknown attribute: file");
            if (properties.setProperty(WriteToFile.FILE_PROPERTY, file) != null)
               throw new BuildException("Duplicate property definition: " + WriteToFile.FILE_PROPERTY);
         }

         /**
          * Same rule for the directory destination.
          */
         public void
         setDirectory(String directory) throws BuildException {
            if(destination != dirDestination)
               throw new BuildException("Unknown attribute: directory");
            if (properties.setProperty(WriteToDirectory.DIRECTORY_PROPERTY, directory) != null)
               throw new BuildException("Duplicate property definition: " + WriteToDirectory.DIRECTORY_PROPERTY);
         }

         /**
          * Address and port are accepted only for the monitor destination, and each may be set
          * once.
          */
         public void
         setAddress(String address) throws BuildException {
            if(destination != monitorDestination)
               throw new BuildException("Unknown attribute: address");
            if (properties.setProperty(WriteToMonitor.ADDRESS_PROPERTY, address) != null)
               throw new BuildException("Duplicate property definition: " + WriteToMonitor.ADDRESS_PROPERTY);
         }

         public void
         setPort(String port) throws BuildException {
            if(destination != monitorDestination)
               throw new BuildException("Unknown attribute: port");
            
	    if (properties.setProperty(WriteToMonitor.PORT_PROPERTY, port) != null)
               throw new BuildException("Duplicate property definition: " + WriteToMonitor.PORT_PROPERTY);
         }

         /**
          * Follows the formatter's rules; a name already set by a typed setter, such as the file
          * property, also counts as a duplicate.
          */
         public void
         addConfiguredProperty(Property property) throws BuildException {
	    String name = property.getName();
	    String value = property.getValue();
	    if (name == null)
	       throw new BuildException("Writer property name not specified");
	    if (value == null)
	       throw new BuildException("Writer property value not specified");
	    if (properties.setProperty(name, value) != null)
               throw new BuildException("Duplicate property definition: " + name);
         }

         /**
          * Package-visible so init can pick destinations; these strings are also the only values
          * setDestination accepts.
          */
         static final String consoleDestination = "console";
         static final String fileDestination    = "file";
         static final String dirDestination     = "directory";
         static final String monitorDestination = "monitor";

         private static final String consoleWriterClass = "jatva.tracer.impl.WriteToConsole";
         private static final String fileWriterClass    = "jatva.tracer.impl.WriteToFile";
         private static final String dirWriterClass     = "jatva.tracer.impl.WriteToDirectory";
         private static final String monitorWriterClass = "jatva.tracer.impl.WriteToMonitor";

         /**
          * Null until setDestination, then always one of the four constants above.
          */
         private String destination;
         private Properties properties = new Properties();

      } // Writer class

      /**
       * Plain name/value pair for nested property elements; either field may stay null, which both
       * addConfiguredProperty methods reject.
       */
      public static class
      Property {
	
         public Property() {
         }

         public Property(String name, String value) {
	    this.name = name;
	    this.value = value;
         }

         public void
         setName(String name) {
	    this.name = name;
         }

         public String
         getName() {
	    return name;
         }

         public void
         setValue(String value) {
	    this.value = value;
         }

         public String
         getValue() {
	    return value;
         }

         private String name;
         private String value;

      } // Property class

   } // Tracer class

   /**
    * init reads each of these options through getOptionValues and loops over every value returned.
    */
   public static final Option traceToFileOption =
      new MultiValueOption("ttf", "tracetofile", null);

   public static final Option traceToConsoleOption =
      new MultiValueOption("ttc", "tracetoconsole", null);

   public static final Option traceToSocketOption =
      new MultiValueOption("tts", "tracetosocket", null);

   public static final Option cpOption =
      new MultiValueOption("cp", null);

   public static final Option classPathOption =
      new MultiValueOption("classpath", null);

   public static final Option questionOption = new Option("?", null);

   public static final Option helpOption = new Option("help", null);

   /**
    * True by default, so a task created by Ant logs through its project; init sets it to false.
    */
   private boolean antExecution = true;
   private String className;
   private Path classPath;
   private TracerConfiguration tracerConfig;
   /**
    * Set by init: showTrace when a console writer was added, traceToSocket when a -tts value was
    * accepted, and traceFiles for -ttf. execute uses them only for messages and for cleanup
    * outside Ant.
    */
   private boolean showTrace;
   private boolean traceToSocket;
   private File[] traceFiles;
}
