/*
 * Expands one macro rule by feeding it to a ParenPatternFilter that has this object as both its
 * text writer and its parameter processor: plain text goes to ArgManager.print, and each parameter
 * is interpreted in param. Bodies of conditional, list and replace parameters are generated again
 * through txt, so they can hold parameters themselves. The same code serves real expansion with
 * MacroManager and load-time checking with MacroChecker. A MacroException raised inside param
 * travels through the filter wrapped in a FilterExceptionEnvelope and is unwrapped by txt.
 * Generation runs entirely inside the constructor.
 */
package ru.galrivex.redverst.ast.macro;

import java.util.Vector;

import ru.galrivex.redverst.text.filter.FilterException;
import ru.galrivex.redverst.text.filter.ParenPatternFilter;
import ru.galrivex.redverst.text.filter.PatternFilter;
import ru.galrivex.redverst.text.filter.TextWriter;

/**
 * Генератор строки
 */
class StringGen implements TextWriter, PatternFilter.ParameterProcessor {

    /** Генерация */
    StringGen(String rule, ArgManager argman) throws MacroException {
        this.argman = argman;
        txt(rule);
        // Set only after the whole rule is generated, so str and param ignore anything the filter
        // delivers later.
        ok = true;
    }

    /** TextWriter */

    public void nl() throws FilterException {
    }

    public void flush() throws FilterException {
    }

    public void str(String s) throws FilterException {
        if (ok) return; // генерация уже завершена
        add(s);
    }

    /** Обработка параметра шаблона внутри правила макроса */
    public void param(String s) throws FilterException {
        if (ok) return; // генерация уже завершена
        try {
            // Parameter forms: "?(N)body" generates body if argument N exists; "?:(N)(else)body"
            // generates else otherwise; "@(N)(delim)body" repeats body for each list element; "_"
            // prints the current replace element; "`r", "`f", "`l" or a bare "`", each followed by
            // (delim)(replacement)body, rewrite generated text; anything else is an argument
            // number to print.
            switch (s.charAt(0)) {
                case '?':
                    switch(s.charAt(1)) {
                        case ':':
                            opt2(s.substring(2));
                            break;
                        default:
                            opt(s.substring(1));
                            break;
                    }
                    break;
                case '@':
                    list(s.substring(1));
                    break;
                case '_':
                    cur();
                    break;
                case '`':
                    switch(s.charAt(1)) {
                        case 'r':
                            replace(s.substring(2), DELIM);
                            break;
                        case 'f':
                            replace(s.substring(2), FIRST);
                            break;
                        case 'l':
                            replace(s.substring(2), LAST);
                            break;
                        default:
                            replace(s.substring(1), ELEM);
                            break;
                    }
                    break;
                default:
                    argman.arg(num(s));
                    break;
            }
        } catch (MacroException e) {
            // param may only throw FilterException, so the MacroException is wrapped here and
            // unwrapped by txt.
            throw new FilterExceptionEnvelope(this, e.getMessage());
        }
    }

    /* Подстановки */
    private void add(String s) {
        argman.print(s);
    }

    private void txt(String s) throws MacroException {
        try {
            pattern_filter.str(s);
        } catch (FilterExceptionEnvelope e) {
            throw new MacroException(e.msg);
        } catch (FilterException e) {
            // Прочие исключения фильтра передаются как MacroException
            throw new MacroException(e.getMessage());
        }
    }

    private int num(String snum) throws MacroException {
        // Integer.parseInt accepts a leading minus, so "-1" parses and has to be rejected
        // explicitly.
        int res = Integer.parseInt(snum);
        if (res < 0) {
            throw new MacroException("Argument must be non-negative");
        }
        return res;
    }

    /* Обработка команд */
    private void list(String s) throws MacroException {
        // A single in_list flag is kept, so an @ inside a list body is refused.
        if (in_list) {
            throw new MacroException("nested lists not allowed");
        }

        StringEnvelope e = new StringEnvelope(s);
        int ctrl = num(extractFromParens(e));
        // A missing or empty list produces nothing, not even a delimiter; the list-kind test comes
        // only after this.
        if (!argman.exists(ctrl)) {
            return;
        }
        if (!argman.isList(ctrl)) {
            throw new MacroException("argument " + ctrl +
                                     " expected to be list");
        }
        String delim = extractFromParens(e);

        int len = argman.listSize(ctrl);
        // initCount before the loop and incCount after each body keep the argument's current
        // element in step with i, so argument N inside the body prints element i.
        in_list = true;
        argman.initCount(ctrl);
        for(int i = 0; i < len; i++) {
            // The delimiter is generated only between elements: three elements give body, delim,
            // body, delim, body.
            if (i > 0) {
                txt(delim);
            }
            txt(e.str);
            argman.incCount(ctrl);
        }
        in_list = false;
    }

    private void opt(String s) throws MacroException {
        StringEnvelope e = new StringEnvelope(s);
        int ctrl = num(extractFromParens(e));
        if (!argman.exists(ctrl)) {
            return;
        }
        txt(e.str);
    }

    private void opt2(String s) throws MacroException {
        StringEnvelope e = new StringEnvelope(s);
        int ctrl = num(extractFromParens(e));
        // The else text is extracted before the test so that e.str holds only the body afterwards.
        String false_text = extractFromParens(e);
        if (!argman.exists(ctrl)) {
            txt(false_text);
            return;
        }
        txt(e.str);
    }

    /**
     * Mode codes for replace: rewrite the delimiters, the first element, the last element, or each
     * element.
     */
    private final int DELIM = 1;
    private final int FIRST = 2;
    private final int LAST  = 3;
    private final int ELEM  = 4;
    private void replace(String s, int mode) throws MacroException {
        StringEnvelope e = new StringEnvelope(s);
        String delim = extractFromParens(e);
        // An empty delimiter would keep split from advancing, since indexOf would return the
        // current position every time.
        if (delim.length() == 0) {
            throw new MacroException("delimeter must be not empty");
        }
        String replacement = extractFromParens(e);

        // The body is generated inside its own session, so its text is captured and returned by
        // popSession instead of being output, and then split on the delimiter.
        argman.pushSession();
        txt(e.str);
        s = argman.popSession();

        Vector elems = split(delim, s);
        switch (mode) {
            case DELIM:
                // While delimiters are being replaced, _ in the replacement yields the delimiter
                // itself.
                current = delim;
                replaceDelim(replacement, elems);
                current = "";
                break;
            case FIRST:
                replaceFirst(delim, replacement, elems);
                break;
            case LAST:
                replaceLast(delim, replacement, elems);
                break;
            case ELEM:
                replaceElems(delim, replacement, elems);
                break;
        }
    }

    /**
     * Example: delim "," and s "a,b,,c" give [a, b, "", c]; a trailing delimiter, as in "a,", adds
     * no empty last element, and an empty s gives an empty vector.
     */
    private Vector split(String delim, String s) {
        Vector res = new Vector();
        int l = s.length();
        int j;
        for(int i = 0; i < l; i = j + delim.length()) {
            j = s.indexOf(delim, i);
            if (j < 0) {
                j = l;
            }
            res.addElement(s.substring(i, j));
        }
        return res;
    }

    private void replaceFirst(String delim, String replacement,
                              Vector elems) throws MacroException {
        int size = elems.size();
        if (size == 0) {
            return;
        }
        // Example: elements [x, y, z] with delim "." yield the replacement generated with _ = x,
        // then ".y" and ".z" verbatim.
        current = (String)elems.elementAt(0);
        txt(replacement);
        for(int i = 1; i < size; i++) {
            add(delim + (String)elems.elementAt(i));
        }
        current = "";
    }

    private void replaceLast(String delim, String replacement,
                             Vector elems) throws MacroException {
        int last = elems.size() - 1;
        if (last == -1) {
            return;
        }
        // Mirror of replaceFirst: every element except the last is re-emitted with the delimiter
        // after it, then the replacement is generated with _ set to the last element.
        for(int i = 0; i < last; i++) {
            add((String)elems.elementAt(i) + delim);
        }
        current = (String)elems.elementAt(last);
        txt(replacement);
        current = "";
    }

    private void replaceElems(String delim, String replacement,
                              Vector elems) throws MacroException {
        int size = elems.size();
        // Each element in turn becomes _ for one generation of the replacement, with the delimiter
        // re-emitted between them.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                add(delim);
            }
            current = (String)elems.elementAt(i);
            txt(replacement);
        }
        current = "";
    }

    private void replaceDelim(String replacement,
                              Vector elems) throws MacroException {
        int size = elems.size();
        // Elements are emitted verbatim with the replacement generated in each gap; for example
        // [a, b] with replacement "; " gives "a; b".
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                txt(replacement);
            }
            add((String)elems.elementAt(i));
        }
    }

    /** Текущий элемент заменяемой последовательности */
    private String current = ""; // empty if not in replace

    private void cur() {
        add(current);
    }

    /**
     * Извлечь содержимое скобок в начале строки
     *
     * Остаток строки после закрывающей скобки сохраняется в e.str
     */
    private String extractFromParens(StringEnvelope e) throws MacroException {
        int j = e.str.indexOf("(", 0);
        if (j != 0) {
            throw new MacroException("'(' expected in the begin of substring '" +
                                     e.str + "'");
        }
        // findEnd starts just after the opening '(' and returns the index of the closing ')' or a
        // negative value. For example "(2)(, )x" yields "2" and leaves "(, )x" in e.str.
        j = pattern_filter.getParenCounter().findEnd(e.str, 1);
        if (j < 0) {
            throw new MacroException("'(' without ')' at substring '" +
                                     e.str + "'");
        }
        String res = e.str.substring(1, j);
        e.str = e.str.substring(j + 1);
        return res;
    }

    /**
     * Оболочка строки
     */
    private class StringEnvelope {
        /**
         * Mutable holder, so extractFromParens can hand back the remaining text alongside its
         * result.
         */
        private StringEnvelope(String str) {
            this.str = str;
        }
        private String str;
    }

    /**
     * Передача MacroException через FilterException
     */
    private static class FilterExceptionEnvelope
        extends FilterException {

        private FilterExceptionEnvelope(StringGen gen, String s) {
            this.gen = gen;
            msg = s;
        }

        String msg;

        private final StringGen gen;
    }

    /* Данные */
    private ArgManager argman;
    private ParenPatternFilter pattern_filter = new ParenPatternFilter(this, this);
    private boolean in_list = false;

    // Генерация завершена, дальнейший вывод игнорируется
    private boolean ok = false;
}
