package ru.galrivex.redverst.se.java.toJava;

import org.apache.commons.cli.Option;

/**
 * Option with a required argument that accepts only the first value
 * added to it; later values are rejected.
 *
 * @see org.apache.commons.cli.Option
 */
public class MultiValueOption extends Option {
    /**
     * The flag that shows whether the class can add values.
     * <p>By default, it equals <code>true</code>.</p>
     */
    private boolean canAdd = true;

    /**
     * Creates an option with a required argument.
     *
     * @see org.apache.commons.cli.Option#Option(String,boolean,String)
     */
    public MultiValueOption(String opt, String description)
            throws IllegalArgumentException {
        super(opt, true, description);
    }

    /**
     * Creates an option with a long name and a required argument.
     *
     * @see org.apache.commons.cli.Option#Option(String,String,boolean,String)
     */
    public MultiValueOption(String opt, String longOpt, String description)
            throws IllegalArgumentException {
        super(opt, longOpt, true, description);
    }

    /**
     * Add the value into the list of values.
     *
     * @param value The value to be added.
     * @return <i>true</i> if the value was added to the list of values.
     * @see Option#addValue(String)
     */
    public boolean addValue(String value) {
        // Only the first value is stored, and only when the option takes exactly one argument and
        // has no value separator. Later calls return false and their values are dropped, so the
        // first occurrence on the command line wins.
        if (canAdd && getArgs() == 1 && getValueSeparator() <= 0) {
            getValuesList().add(value);
            canAdd = false;
            return true;
        }
        return false;
    }

    /**
     * Creates a new option of this class with the same settings.
     *
     * @see Option#clone()
     */
    public Object clone() {
        // The clone is fresh, so it has no stored values and accepts one value again. Its single
        // required argument comes from the constructor, and the long name is set separately.
        Option option = new MultiValueOption(getOpt(), getDescription());

        option.setOptionalArg(hasOptionalArg());
        option.setRequired(isRequired());
        option.setLongOpt(getLongOpt());
        option.setType(getType());
        option.setValueSeparator(getValueSeparator());

        return option;
    }

}
