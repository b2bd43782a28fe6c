/*
 * Puts spaces from the top of an indent stack before the first text of each line. nl marks the
 * next str as the start of a line. Indent changes push a new level instead of changing the top
 * one, so each inc, dec or push must be matched by popIndent. getState records the current depth
 * as a floor that popIndent may not go below. The State it returns lets setState roll back the
 * stack, the floor and the line-start flag, or lets forgetState drop the floor and keep the
 * current levels.
 */
package ru.galrivex.redverst.text.filter;

import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.text.Text;

public
class IndentServer
    extends FilterServer
{
    public
    IndentServer()
    {
        // Base level 0, so topIndent and str have a level to peek at before anything is pushed.
        indent_stack.push(new Integer(0));
    }

    public
    IndentServer(int p_indent_step)
    {
        this();
        // A step of 0 makes incIndent and decIndent push copies of the current level.
        Bug._assert(p_indent_step >= 0, "indent step can't be less than zero");
        indent_step = p_indent_step;
    }

    public
    void incIndent()
    {
        pushIndent(topIndent() + indent_step);
    }

    public
    void incIndent(int count)
    {
        Bug._assert(count >= 0, "Unexpected negative count");

        // Example: step 4, top 8 and count 2 push 16.
        pushIndent(topIndent() + indent_step * count);
    }

    public
    void decIndent()
    {
        // Pushes a smaller level. With step 4 and top 2 the result is -2, which fails pushIndent's
        // non-negative check.
        pushIndent(topIndent() - indent_step);
    }

    public
    void decIndent(int count)
    {
        Bug._assert(count >= 0, "Unexpected negative count");

        pushIndent(topIndent() - indent_step * count);
    }

    public
    void pushIndent(int p_indent)
    {
        Bug._assert(p_indent >= 0, "Indent size must be non-negative");
        indent_stack.push(new Integer(p_indent));
    }

    public
    int topIndent()
    {
        return ((Integer)indent_stack.peek()).intValue();
    }

    public
    void popIndent()
    {
        // Levels that existed when the latest getState was called cannot be popped, so setState
        // can still truncate back to them.
        Bug._assert(indent_stack.size() > indent_stack_stored_size,
                    "Indent stack size can't be less than stored size");
        indent_stack.pop();
    }

    /**
     * Snapshot of the stack depth, the floor in force before the snapshot, and the line-start
     * flag.
     */
    public
    class State
    {
        State(int p_indent_stack_size,
              int p_indent_stack_stored_size,
              boolean p_is_line_start)
        {
            indent_stack_size = p_indent_stack_size;
            indent_stack_stored_size = p_indent_stack_stored_size;
            is_line_start = p_is_line_start;
        }

        int getIndentStackSize()
        {
            return indent_stack_size;
        }

        int getIndentStackStoredSize()
        {
            return indent_stack_stored_size;
        }

        boolean getIsLineStart()
        {
            return is_line_start;
        }

        private boolean is_line_start;
        private int indent_stack_size;
        private int indent_stack_stored_size;
    }

    public
    State getState()
    {
        // The old floor is saved in the State so that nested snapshots unwind in order. Example:
        // with depth 3 and floor 0, the floor becomes 3 and State(3, 0, flag) is returned.
        int storedSize = indent_stack_stored_size;
        indent_stack_stored_size = indent_stack.size();
        return new State(indent_stack.size(), storedSize, is_line_start);
    }

    public
    void setState(State p_state)
    {
        // Drops levels pushed since the snapshot, then restores the earlier floor and line-start
        // flag.
        indent_stack.setSize(p_state.getIndentStackSize());
        indent_stack_stored_size = p_state.getIndentStackStoredSize();
        is_line_start = p_state.getIsLineStart();
    }

    public void forgetState(State p_state)
    {
        // Keeps the current levels and restores only the floor that was in force before the
        // snapshot.
        indent_stack_stored_size = p_state.getIndentStackStoredSize();        
    }

    void str(TextWriter c, String s)
        throws FilterException
    {
        // The indent is written once per line, before the first str after nl or at the very start.
        // Even an empty s triggers it, and later calls on the same line are written as given.
        if (is_line_start) {
            int indent = ((Integer)indent_stack.peek()).intValue();
            c.str(Text.fill(' ', indent));
            is_line_start = false;
        }
        c.str(s);
    }

    void nl(TextWriter c)
        throws FilterException
    {
        c.nl();
        is_line_start = true;
    }

    /**
     * Starts true so the first line is indented as well.
     */
    private boolean is_line_start = true;
    private Stack indent_stack = new Stack();

    /**
     * Amount each incIndent or decIndent step moves; 4 unless the constructor sets it.
     */
    private int indent_step = INDENT_STEP;
    private static final int INDENT_STEP = 4;

    private int indent_stack_stored_size = 0;

}
