package ru.galrivex.redverst.text.filter;

import ru.galrivex.redverst.text.Text;

public
class UnicodeFilter
    extends Filter
{
    public
    UnicodeFilter(TextWriter p_client)
    {
        super(p_client);
    }

    public void str(String s)
        throws FilterException
    {
        super.str(toUnicode(s));
    }

    private
    String toUnicode(String s)
    {
        int len = s.length();
        if (len == 0) {
            return "";
        }

        StringBuffer res = new StringBuffer();
        for (int i=0; i < len; i++) {
            char c = s.charAt(i);
            // Chars from 128 to 255 also pass through. A character outside the basic plane arrives
            // as two surrogate chars, and each is escaped separately.
            if (c < 256) {
                res.append(c);
            } else {
                String value = Integer.toHexString(c);
                res.append("\\u").append(Text.fill('0',4-value.length())).append(value);
            }
        }
        
        return res.toString();
    }
}
