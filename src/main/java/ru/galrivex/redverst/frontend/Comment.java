/*
 * Holds one comment's source range, token number and text, stored exactly as passed to the
 * constructor.
 */
package ru.galrivex.redverst.frontend;

import ru.galrivex.redverst.text.location.Range;

public class Comment
{
    public Range coord;
    public int token_number;
    public String text;

    public Comment(Range c, int tok_num, String txt)
    {
        coord = c;
        token_number = tok_num;
        text = txt;
    }
}
