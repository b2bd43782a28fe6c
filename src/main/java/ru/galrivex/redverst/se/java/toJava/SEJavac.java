package ru.galrivex.redverst.se.java.toJava;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.util.GlobPatternMapper;
import org.apache.tools.ant.util.SourceFileScanner;

import ru.galrivex.redverst.anomaly.MessageBox;

/**
 * Used in the Se_javac compiler.
 */
public class SEJavac
  extends org.apache.tools.ant.taskdefs.Javac {

  //---------------------------------------------------------------------------
  //  P u b l i c   c o n s t a n t s
  //---------------------------------------------------------------------------

  public final static String JAVA_VERSION = System.getProperty( "java.version" );

  public final static Option debugOption = new MultiValueOption( "g", null );

  public final static Option optimizeOption = new Option( "O", null );

  public final static Option noWarnOption = new Option( "nowarn", null );

  public final static Option verboseOption = new Option( "verbose", null );

  public final static Option deprecationOption = new Option( "deprecation", null );

  public final static Option classPathOption = new MultiValueOption( "classpath", null );

  public final static Option sourcePathOption = new MultiValueOption( "sourcepath", null );

  public final static Option bootClassPathOption = new MultiValueOption( "bootclasspath", null );

  public final static Option extDirsOption = new MultiValueOption( "extdirs", null );

  public final static Option targetDirOption = new MultiValueOption( "d", null );

  public final static Option encodingOption = new MultiValueOption( "encoding", null );

  public final static Option sourceOption = new MultiValueOption( "source", null );

  public final static Option targetOption = new MultiValueOption( "target", null );

  public final static Option checkOnlyOption = new Option( "checkonly", null );

  public final static Option helpOption = new Option( "help", null );

  //---------------------------------------------------------------------------
  //  P r i v a t e  A T T R I B U T E S
  //---------------------------------------------------------------------------

  private String compiler; // Ant Javac support

  private String executable; // Ant Javac support

  private boolean fork; // Ant Javac support

  private boolean checkOnly = false;

  private Vector javaFiles;

  protected ru.galrivex.redverst.se.java.ClassLoader class_loader;

  //---------------------------------------------------------------------------
  //  P u b l i c  M E T H O D S
  //---------------------------------------------------------------------------

  /**
   * Set the compiler implementation to use;
   *
   * @param  compiler     the compiler
   */
  public void setCompiler(String compiler) {
    this.compiler = compiler;
  }

  /**
   * Get the compiler implementation to use;
   *
   * @return the compiler
   */
  public String getCompiler() {
    return compiler;
  }

  /**
   * Set the executable to use;
   *
   * @param  executable   the executable
   */
  public void setExecutable(String executable) {
    this.executable = executable;
  }

  /**
   * Get the executable to use when forking;
   *
   * @return the executable
   */
  public String getJavacExecutable() {
    return executable;
  }

  /**
   * If true, compile in separate VM
   *
   * @param  fork    the fork
   */
  public void setFork(boolean fork) {
    this.fork = fork;
  }

  /**
   * Indicates whether the build will be done;
   * in a separate VM;
   *
   * @return the fork
   */
  public boolean isForkedJavac() {
    return fork;
  }

  /**
   * Generate nothing; just  parse syntax; compile signatures;
   * ans  parse body; check on errors;
   *
   * @param  checkOnly   the CHECKONLY
   */
  public void setCheckonly(boolean checkOnly) {
    this.checkOnly = checkOnly;
  }

  /**
   * Generate nothing; just  parse syntax; compile signatures;
   * ans  parse body; check on errors;
   *
   * @return the CHECKONLY
   */
  public boolean getCheckonly() {
    return checkOnly;
  }

  /**
   * Sets compile list
   *
   * @param  compileList  the List of files to compile
   */
  public void setCompileList(File[] compileList) {
    // Assigns the compileList field inherited from Ant's Javac, which execute() and scanDir()
    // read.
    this.compileList = compileList;
  }

  /**
   * Prints a synopsis of the se_javac tool.
   * <br>
   */

  public static void usage() {
    System.out.println( "Usage: se_javac <options> <source files>" );
    System.out.println( "  -g                        Generate all debugging info" );
    System.out.println( "  -g:none                   Generate no debugging info" );
    System.out.println( "  -g:{lines,vars,source}    Generate only some debugging info" );
    System.out.println( "  -O                        Optimize; may hinder debugging or enlarge class file" );
    System.out.println( "  -nowarn                   Generate no warnings" );
    System.out.println( "  -verbose                  Output messages about what the tool is doing" );
    System.out.println( "  -classpath <path>         Specify where to find user class files" );
    System.out.println( "  -sourcepath <path>        Specify where to find input source files" );
    System.out.println( "  -deprecation              Output source locations where deprecated APIs are used" );
    System.out.println( "  -bootclasspath <path>     Override location of bootstrap class files" );
    System.out.println( "  -extdirs <dirs>           Override location of installed extensions" );
    System.out.println( "  -d <directory>            Specify where to place generated files" );
    System.out.println( "  -encoding <encoding>      Specify character encoding used by source files " );
    if( JAVA_VERSION.compareTo( "1.4" ) >= 0 ) {
      System.out.println( "  -source <release>         Provide source compatibility with specified release" );
    }
    System.out.println( "  -target <release>         Generate class files for specific VM version" );
    System.out.println( "  -checkonly                Only check the sources; generate nothing" );
    System.out.println( "  -J<option>                Execute JVM(running se_javac tool) with specified" );
    System.out.println( "                            option" );
    System.out.println( "  -help                     Print a synopsis of standard options" );
  }

  /**
   * Sets the parameters of the se_javac task stored in commandLine.
   * <br>
   * @param  commandLine  Parameters of the task
   * @throws BuildException Generics  error exception
   */
  protected void init(CommandLine commandLine) throws BuildException {
    // The Project must exist before any Path below is built, since each Path is created against
    // it.
    setProject( new Project() );
    setTaskName( "se_javac" );
    // Prints the log lines of this task and of the javac task it runs.
    DefaultLogger logger = new DefaultLogger();
    logger.setOutputPrintStream( System.err );
    logger.setErrorPrintStream( System.err );
    logger.setMessageOutputLevel( commandLine.hasOption( verboseOption.getOpt() ) ? Project.MSG_VERBOSE : Project.MSG_INFO );
    project.addBuildListener( logger );

    if( commandLine.hasOption( noWarnOption.getOpt() ) ) {
      setNowarn( true );
    }
    if( commandLine.hasOption( verboseOption.getOpt() ) ) {
      setVerbose( true );
    }
    if( commandLine.hasOption( classPathOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( classPathOption.getOpt() );
      for( int i = 0; i < values.length; i++ ) {
        // Ant's Javac.setClasspath appends once a classpath exists, so each -classpath value adds
        // entries in command-line order. "." is used only when none is given.
        setClasspath( new Path( project, values[ i ] ) );
      }
    } else {
      setClasspath( new Path( project, "." ) );
    }

    // This entry is appended after the user or default entries.
    setClasspath( new Path( project, System.getProperty( "jatt_tsbasis" ) ) );

    if( commandLine.hasOption( sourcePathOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( sourcePathOption.getOpt() );
      for( int i = 0; i < values.length; i++ ) {
        // Source path entries accumulate the same way as the class path.
        setSourcepath( new Path( project, values[ i ] ) );
      }
    } else {
      setSourcepath( new Path( project, "." ) );
    }

    if( commandLine.hasOption( encodingOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( encodingOption.getOpt() );
      // Only the last -encoding value is used.
      setEncoding( values[ values.length - 1 ] );
    }

    // -source is honoured only on a 1.4 or later JVM, matching usage(). Every value must be 1.3 or 1.4,
    // though only the last one is applied.
    if( JAVA_VERSION.compareTo( "1.4" ) >= 0 && commandLine.hasOption( sourceOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( sourceOption.getOpt() );
      for( int i = 0; i < values.length; i++ ) {
        if( !values[ i ].equals( "1.3" ) && !values[ i ].equals( "1.4" ) ) {
          throw new BuildException( "Invalid source release: " + values[ i ] );
        }
      }
      setSource( values[ values.length - 1 ] );
    }

    if( commandLine.hasOption( bootClassPathOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( bootClassPathOption.getOpt() );
      for( int i = 0; i < values.length; i++ ) {
        setBootclasspath( new Path( project, values[ i ] ) );
      }
    }
    if( commandLine.hasOption( extDirsOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( extDirsOption.getOpt() );
      for( int i = 0; i < values.length; i++ ) {
        setExtdirs( new Path( project, values[ i ] ) );
      }
    }
    if( commandLine.hasOption( targetDirOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( targetDirOption.getOpt() );
      setDestdir( new File( values[ values.length - 1 ] ) );
    }
    if( commandLine.hasOption( targetOption.getOpt() ) ) {
      String[] values = commandLine.getOptionValues( targetOption.getOpt() );
      setTarget( values[ values.length - 1 ] );
    }
    if( commandLine.hasOption( debugOption.getOpt() ) ) {
      // SEJavacCommandLineParser turns -g into -g all and -g:lvl into -g lvl; the last one is used.
      String[] values = commandLine.getOptionValues( debugOption.getOpt() );
      String level = values[ values.length - 1 ];
      setDebug( !level.equals( "none" ) );
      if( !level.equals( "all" ) && !level.equals( "none" ) ) {
        setDebugLevel( level );
      }
    }
    if( commandLine.hasOption( optimizeOption.getOpt() ) ) {
      setOptimize( true );
    }
    if( commandLine.hasOption( deprecationOption.getOpt() ) ) {
      setDeprecation( true );
    }
    if( commandLine.hasOption( checkOnlyOption.getOpt() ) ) {
      setCheckonly( true );
    }

    if( commandLine.hasOption( helpOption.getOpt() ) ) {
      // Help does not stop processing. With no source files, usage prints again before the exit
      // below.
      usage();
    }

    File[] compileList;
    String[] args = commandLine.getArgs();
    compileList = new File[ args.length ];
    for( int i = 0; i < args.length; i++ ) {
      compileList[ i ] = new File( args[ i ] );
    }
    // No source arguments ends the JVM with status 1 instead of throwing.
    if( compileList.length == 0 ) {
      usage();
      System.exit( 1 );
    }

    setCompileList( compileList );
  }

  /**
   * Executes the task.
   * <br>
   * @exception BuildException Generic exception
   */
  public void execute() throws BuildException {
    seJavaCheckParameters();
    // Ant's resetFileLists empties compileList, so the list is then built from the scanned source
    // directories.
    resetFileLists();

    // scan source directories and dest directory to build up
    // compile lists
    String[] list = getSrcdir().list();
    for( int i = 0; i < list.length; i++ ) {
      File srcDir = project.resolveFile( list[ i ] );
      if( !srcDir.exists() ) {
        throw new BuildException( "srcdir \"" + srcDir.getPath() + "\" does not exist!", location );
      }

      DirectoryScanner ds = this.getDirectoryScanner( srcDir );
      String[] files = ds.getIncludedFiles();

      // Without a destination directory, up-to-date checks compare against files next to the
      // sources.
      scanDir( srcDir, getDestdir() != null ? getDestdir() : srcDir, files );
    }

    // compile together all files into the "bucket":
    if( compileList.length == 0 ) {
      System.err.println( "Nothing to make" );
      return;
    }

    compile();
  }

  /**
   * Verifies that the parameters are correct.
   * <br>
   * @exception BuildException if the parameters are not correct
   */
  protected void seJavaCheckParameters() throws BuildException {
    if( getSrcdir() == null || getSrcdir().size() == 0 ) {
      throw new BuildException( "srcdir attribute must be set!", location );
    }
    // A destdir that does not exist yet is accepted; only an existing non-directory is rejected.
    if( getDestdir() != null && getDestdir().exists() && !getDestdir().isDirectory() ) {
      throw new BuildException( getDestdir() + " is not a directory", location );
    }
  }

  /**
   * Returns the source files
   * <br>
   * @param  srcDir  The source directory
   * @param  destDir The destination directory
   * @param  files   Ant names
   */
  protected void scanDir(File srcDir, File destDir, String files[]) {
    GlobPatternMapper mapper = new GlobPatternMapper();
    mapper.setFrom( "*.se_java" );

    SourceFileScanner scanner = new SourceFileScanner( this );
    File[] se_javaFiles = scanner.restrictAsFiles( files, srcDir, destDir, mapper );

    // The same scanner and mapper are reused; the from-pattern is overwritten before the second
    // pass.
    mapper.setFrom( "*.java" );
    mapper.setTo( "*.class" );
    // Keeps only .java files whose .class in destDir is missing or older.
    File[] javaFiles = scanner.restrictAsFiles( files, srcDir, destDir, mapper );

    // The list grows only when something was found. New .java files go before new .se_java files,
    // and check() sorts again anyway.
    if( ( se_javaFiles.length + javaFiles.length ) > 0 ) {
      File[] newCompileList = new File[ compileList.length + se_javaFiles.length + javaFiles.length ];
      System.arraycopy( compileList, 0, newCompileList, 0, compileList.length );
      System.arraycopy( javaFiles, 0, newCompileList, compileList.length, javaFiles.length );
      System.arraycopy( se_javaFiles, 0, newCompileList, compileList.length + javaFiles.length, se_javaFiles.length );
      compileList = newCompileList;
    }
  }

  /**
   * Checks the Symbolic Execution source files; unless check-only, then generates the se_class
   * files, translates to Java and compiles.
   * <br>
   * @exception BuildException def.
   */
  protected void compile() throws BuildException {
    File outputDir = getDestdir();
    //| The destination directory is added to the class path
    if( outputDir != null ) {
      // Ant's setClasspath appends to an existing path, so the output directory ends up last. When
      // no classpath was set, "." goes in first.
      if( getClasspath() == null ) {
        setClasspath( new Path( project, "." ) );
      }
      setClasspath( new Path( project, outputDir.getPath() ) );
    }
    MessageBox message_box = new MessageBox( System.err );
    message_box.setNowarn( getNowarn() );
    message_box.setVerbose( getVerbose() );
    class_loader = new ru.galrivex.redverst.se.java.ClassLoader( getSourcepath() == null ? null
        : getSourcepath().toString(), ( ( getClasspath() == null ) ? null : getClasspath().toString() ), message_box );
    class_loader.setOutputDir( outputDir );
    class_loader.setCheckOnly( checkOnly );
    class_loader.setEncoding( getEncoding() );
    // Assert statements are accepted only when the source level is exactly "1.4".
    class_loader.setAssertSupported( ( getSource() != null ) && ( getSource().equals( "1.4" ) ) );
    class_loader.setJavaMode( true );
    log( "Compiling " + compileList.length + ( ( compileList.length == 1 ) ? " source file" : " source files" )
        + ( ( outputDir != null ) ? " to " + outputDir : "" ) );
    if( getListfiles() == true ) {
      for( int i = 0; ( i < compileList.length ); i++ ) {
        String filename = compileList[ i ].getAbsolutePath();
        log( filename );
      }
    }
    check();

    // Nothing is generated after errors in the check, nor when only a check was asked for.
    if( message_box.status() != 1 && !checkOnly ) {
      generateSeClassFiles();
      translate();
      compileGeneratedJava();
    }

    message_box.stats();
    // A status of 1 ends the JVM with exit code 1, after the statistics have been printed.
    if( message_box.status() == 1 ) {
      System.exit( 1 );
    }
  }

  /**
   * Checks the semantic of the Symbolic Execution source file.
   * <br>
   */
  protected void check() {
    System.err.println( "\nChecking..." );
    Arrays.sort( compileList, new FileSorter() );
    javaFiles = new Vector();
    // After the sort, every .se_java file comes after all the others. The first .se_java file
    // switches the loader out of Java mode for good, so javaFiles collects only the files before
    // it, including files with neither extension.
    for( int i = 0; ( i < compileList.length ); i++ ) {
      if( class_loader.isJavaMode() ) {
        if( compileList[ i ].getName().endsWith( ".se_java" ) ) { // se_java file
          // The mode is switched before loadFile, so this .se_java file is itself loaded in
          // non-Java mode.
          class_loader.setJavaMode( false );
        } else {
          // java file
          javaFiles.add( compileList[ i ] );
        }
      }

      class_loader.loadFile( compileList[ i ], null );
    }

    // Bodies are checked once, after every file in the list has been loaded.
    class_loader.checkBody();
  }

  /**
   * Generates the Symbolic Execution class files.
   * <br>
   */
  protected void generateSeClassFiles() {
    System.err.println( "\nGenerating se_class files..." );
    class_loader.generateClassFiles();
  }

  /**
   * Translate Symbolic Execution source files to Java.
   * <br>
   */
  protected void translate() {
    System.err.println( "\nTranslating to Java..." );
    Manager.translate( class_loader );
    // Generated file names join the .java files collected in check(), so compileGeneratedJava()
    // compiles both together.
    javaFiles.addAll( Arrays.asList( Manager.getFileNames( class_loader ) ) );
  }

  /**
   * Compile translated Java source files.
   * <br>
   */
  protected void compileGeneratedJava() {
    System.err.println( "\nCompiling translated Java code...\n" );

    // When no Java files were collected or generated, no compiler task is built.
    if( javaFiles.size() > 0 ) {
      Javac javac = new Javac();
      File outputDir = getDestdir();
      javac.setFiles( (File[]) javaFiles.toArray( new File[ javaFiles.size() ] ) );
      // The list is copied into the array first, then cleared, so a later call does not compile
      // the same files again.
      javaFiles.removeAllElements();
      javac.setProject( project );
      javac.setTaskName( "javac" );

      javac.setBootclasspath( getBootclasspath() );
      javac.setClasspath( getClasspath() );
      javac.setCompiler( compiler );
      javac.setDebug( getDebug() );
      javac.setDebugLevel( getDebugLevel() );
      javac.setDeprecation( getDeprecation() );
      javac.setDestdir( outputDir );
      javac.setEncoding( getEncoding() );
      javac.setExecutable( executable );
      javac.setExtdirs( getExtdirs() );
      javac.setFailonerror( getFailonerror() );
      javac.setFork( fork );
      javac.setListfiles( getListfiles() );
      javac.setMemoryInitialSize( getMemoryInitialSize() );
      javac.setMemoryMaximumSize( getMemoryMaximumSize() );
      javac.setNowarn( getNowarn() );
      javac.setOptimize( getOptimize() );
      // javac of Java 9 and later no longer takes the 1.3 and 1.4 levels, and accepts assert.
      if( JAVA_VERSION.startsWith( "1." ) )
        javac.setSource( getSource() );
      javac.setSourcepath( new Path( project ) );
      javac.setSourcepath( getSourcepath() );
      // The destination directory is added to the source path
      if( outputDir != null ) {
        if( getSourcepath() == null ) {
          javac.setSourcepath( new Path( project, "." ) );
        }
        javac.setSourcepath( new Path( project, outputDir.getPath() ) );
      }
      javac.setTarget( getTarget() );
      javac.setVerbose( getVerbose() );
      javac.execute();
    }
  }

  /**
   * Sorts files with neither extension first, then .java, then .se_java. Files in the same group
   * compare equal, and Arrays.sort on objects is stable, so they keep their relative order.
   * check() relies on this grouping.
   */
  class FileSorter implements Comparator // file extension oriented - trivial
  {
    public int compare(Object o1, Object o2) {
      if( ( (File) o1 ).getName().endsWith( ".se_java" ) ) {
        if( ( (File) o2 ).getName().endsWith( ".se_java" ) ) {
          return ( 0 );
        } else {
          return ( 1 );
        }
      } else {
        if( ( (File) o1 ).getName().endsWith( ".java" ) ) {
          if( ( (File) o2 ).getName().endsWith( ".java" ) ) {
            return ( 0 );
          } else {
            if( ( (File) o2 ).getName().endsWith( ".se_java" ) ) {
              return ( -1 );
            } else {
              return ( 1 );
            }
          }
        } else { // neither .se_java nor .java
          if( ( (File) o2 ).getName().endsWith( ".se_java" ) || ( (File) o2 ).getName().endsWith( ".java" ) ) {
            return ( -1 );
          } else {
            return ( 0 );
          }
        }
      }
    }
  }
}
