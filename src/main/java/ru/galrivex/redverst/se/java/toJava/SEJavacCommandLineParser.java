package ru.galrivex.redverst.se.java.toJava;

import java.util.Vector;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;

/**
 * Is an extension of  Parser class to use an  option "-g"
 * with or without a value.
 */
public class SEJavacCommandLineParser
    extends Parser {

  //---------------------------------------------------------------------------
  //  C O N S T A N T S
  //---------------------------------------------------------------------------

  private static final String OPTION_DEBUG = "-g";

  //---------------------------------------------------------------------------
  //  P r o t e c t e d  M E T H O D S
  //---------------------------------------------------------------------------

  /**
   * Converts the given command-line into a list of 'flattened' command-line options; That is
   * in the strict sense of the term, command-line options and values. <p>
   *
   * For example a given command-line of : <br>
   * '-d /tmp -Dtest=moo -d /other someother' <br>
   * would be 'flattened' to the values of : <br> '-d', '/tmp', '-Dtest=moo', '-d', '/other',
   * 'someother' </p> <p>
   *
   *
   * @param  opts               the set of defined options
   * @param  arguments          the command-line arguments
   * @param  stopAtNonOption    indicates whether to stop flattening when a non-option has been
   *      encountered
   *
   * @return                    the list of flattened arguments
   */
  protected String[] flatten(Options opts, String[] arguments, boolean stopAtNonOption) {
    // List of flattened command-line arguments
    Vector result = new Vector();

    // Wade through command-line arguments and convert appropriately
    for( int i = 0; i < arguments.length; i++ ) {
      // stopAtNonOption is not consulted, so -g arguments after a file name are expanded too.
      String arg = arguments[ i ];

      // A bare -g is expanded to -g all, so -g always carries a value.
      if( arg.equals( OPTION_DEBUG ) ) {
        result.add( arg );
        result.add( "all" );
      } else if( arg.startsWith( OPTION_DEBUG ) && arg.length() > 3 ) {
        result.add( arg.substring( 0, 2 ) );
        result.add( arg.substring( 3 ) );
      } else {
        result.add( arg );
      }
    }
    // If all arguments exactly replicated return original list
    if( result.size() == arguments.length ) {
      result.removeAllElements();
      return arguments;
    }
    // Return flattened list
    return (String[]) result.toArray( new String[ result.size() ] );
  }
}
