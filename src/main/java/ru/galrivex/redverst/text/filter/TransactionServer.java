/*
 * Holds writes back while a transaction is open. start pushes a marker holding the current number
 * of queued events, str and nl queue events instead of writing, and end pops a marker. When the
 * last open transaction ends, all queued events are replayed in order and the queue is cleared.
 * rollback pops the innermost marker, drops the events queued since it, and throws
 * TransactionFilterException. Outside any transaction, writes go straight through and rollback
 * does nothing.
 */
package ru.galrivex.redverst.text.filter;

import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;

public
class TransactionServer
    extends FilterServer
{
    public
    void start()
    {
        State state = new State(event_stack.size());
        transaction_stack.push(state);
    }

    public
    void end()
    {
        // Must match an earlier start; Stack.pop on an empty stack throws EmptyStackException.
        transaction_stack.pop();
        if (transaction_stack.empty()) {
            try {
                // A FilterException during replay becomes a Bug, so end declares no checked
                // exception.
                for (int i=0; i < event_stack.size(); i++) {
                    SuspendedEvent e = (SuspendedEvent)event_stack.elementAt(i);
                    e.run();
                }
            } catch (FilterException e) {
                throw new Bug("unexpected FilterException");
            }
            event_stack.removeAllElements();;
        }
    }

    void rollback()
        throws FilterException
    {
        if (transaction_stack.empty()) {
            return;
        }
        // Example: with 2 events queued, start records 2. After 3 more events the queue holds 5,
        // and rollback cuts it back to 2 while any outer transaction stays open.
        State state = (State)transaction_stack.pop();

        event_stack.setSize(state.event_stack_size);

        // Thrown after the undo so that the code doing the writing stops and can try another
        // layout.
        throw new TransactionFilterException();
    }

    public
    int count()
    {
        return transaction_stack.size();
    }
    
    public void close()
        throws FilterException
    {
        // Only checks that every start has been ended; it writes nothing.
        Bug._assert(transaction_stack.empty(), "Not all transactions closed");
    }

    void str(TextWriter c, String s)
        throws FilterException
    {
        if (transaction_stack.empty()) {
            c.str(s);
        } else {
            // Each event keeps the writer it was given and is replayed to that same writer.
            event_stack.push(new SuspendedStr(c,s));
        }
    }

    void nl(TextWriter c)
        throws FilterException
    {
        if (transaction_stack.empty()) {
            c.nl();
        } else {
            event_stack.push(new SuspendedNl(c));
        }
    }

    private
    class State
    {
        /**
         * Number of queued events when this transaction started, which is where rollback truncates
         * to.
         */
        private int event_stack_size;

        private State(int p_event_stack_size)
        {
            event_stack_size = p_event_stack_size;
        }
    }

    private abstract
    class SuspendedEvent
    {
        /**
         * Does nothing; SuspendedStr and SuspendedNl override it to replay one call.
         */
        void run()
            throws FilterException
        {
        }
    }

    private
    class SuspendedStr
        extends SuspendedEvent
    {
        private TextWriter writer;
        private String str;

        private SuspendedStr(TextWriter c, String s)
        {
            writer = c;
            str = s;
        }

        void run()
            throws FilterException
        {
            writer.str(str);
        }
    }

    private
    class SuspendedNl
        extends SuspendedEvent
    {
        private TextWriter writer;

        private SuspendedNl(TextWriter c)
        {
            writer = c;
        }

        void run()
            throws FilterException
        {
            writer.nl();
        }
    }

    private Stack event_stack = new Stack();
    private Stack transaction_stack = new Stack();
}
