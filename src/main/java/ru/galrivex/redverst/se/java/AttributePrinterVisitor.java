/*
 * Converts the encoded attribute values of syntax-tree nodes into the source text a printer writes
 * for them, with one visit method per node type. Each method reads the inherited attribute name
 * and value. When the name matches the attribute that node type encodes, value is replaced with a
 * string. For any other name, or for a node type with an empty method, value is left as it was.
 * Integer bit sets become space-terminated keyword sequences, Integer codes become operators or
 * keywords, and Booleans become a keyword or an empty string. The result is only reachable through
 * value, so attribute and value have to be set before a node is dispatched here and value read
 * afterwards; an unknown code throws Bug.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.AttributePrinter;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;

/** Default implementation of printing individual attributes.
 *
 */
public class AttributePrinterVisitor extends AttributePrinter implements Visitor
{
    /**
     * Turns the modifiers bit set of an abstract method declaration into keywords: bit 1 gives
     * "public " and bit 2 gives "abstract ", each ending in a space, so 3 yields "public abstract
     * " and 0 yields the empty string.
     */
    public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node)
    {
        String res = "";
        // Matching on the attribute name keeps every other attribute of the node untouched; equals
        // is called on attribute, so attribute must be non-null whenever a converting method runs.
        if (attribute.equals("modifiers"))
        {
            // The cast requires value to be an Integer when the name matches. A String left by an
            // earlier conversion throws ClassCastException, and null throws NullPointerException
            // on unboxing, so each value can be converted only once.
            int v = (Integer)
            value
            ;
            // Each test isolates one bit, so bits other than 1 and 2 are ignored rather than
            // rejected, and the order of the tests fixes the keyword order in the output.
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "abstract ";
            }
            // Writing back into the shared value field is the only way the result reaches the
            // caller, since the method returns nothing.
            value = res;
        }
    }

    /**
     * Maps the assignment operator codes 1 to 12 onto their Java spelling: 1 is plain "=", 2 to 6
     * are the arithmetic compound forms and 7 to 12 the shift and bitwise forms; for example, code
     * 9 gives ">>>=".
     */
    public void visitAssignment(Assignment node)
    {
        String res = "";
        if (attribute.equals("operator"))
        {
            // The switch unboxes the Integer first, so a null value throws NullPointerException
            // before any case is reached.
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "=";
            break;
            case 2:
                res = "*=";
            break;
            case 3:
                res = "/=";
            break;
            case 4:
                res = "%=";
            break;
            case 5:
                res = "+=";
            break;
            case 6:
                res = "-=";
            break;
            case 7:
                res = "<<=";
            break;
            case 8:
                res = ">>=";
            break;
            case 9:
                res = ">>>=";
            break;
            case 10:
                res = "&=";
            break;
            case 11:
                res = "^=";
            break;
            case 12:
                res = "|=";
            break;
            default:
                // Code 0, negative codes and anything above 12 are not printed silently but stop
                // the printing with Bug, so a new operator needs a new case here.
                throw
            new Bug("Unexpected operator kind");
            }
            // Operator strings carry no trailing space, unlike the modifier keywords elsewhere in
            // this visitor, so any spacing around operators is not added here.
            value = res;
        }
    }

    /**
     * Prints a boolean literal's value attribute as "true" or "false" with no trailing space; the
     * Boolean cast throws ClassCastException for a value of any other type.
     */
    public void visitBooleanLiteral(BooleanLiteral node)
    {
        String res = "";
        if (attribute.equals("value"))
        {
            boolean v = (Boolean)
            value
            ;
            if (v )
            {
                res = "true";
            }
            else
            {
                res = "false";
            }
            value = res;
        }
    }

    /**
     * Class declaration modifiers use four bits: 1 public, 2 abstract, 4 final and 8 strictfp. For
     * example, 5 (1 plus 4) yields "public final " and 10 (2 plus 8) yields "abstract strictfp ".
     */
    public void visitClassDeclaration(ClassDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "abstract ";
            }
            if ((v & 4) == 4)
            {
                res = res + "final ";
            }
            if ((v & 8) == 8)
            {
                res = res + "strictfp ";
            }
            // When no known bit is set, res stays empty, so nothing, not even a space, is produced
            // for the modifiers.
            value = res;
        }
    }

    /**
     * Constant declaration modifiers use bit 1 for public, bit 2 for static and bit 4 for final.
     * The meaning of a bit depends on the node type: bit 2 is static here but abstract for a class
     * declaration, so flag values cannot be copied between node kinds.
     */
    public void visitConstantDeclaration(ConstantDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "static ";
            }
            if ((v & 4) == 4)
            {
                res = res + "final ";
            }
            value = res;
        }
    }

    /**
     * Constructor modifiers map bits 1, 2 and 4 to public, protected and private, tested in that
     * order; for example, 4 yields "private ".
     */
    public void visitConstructorDeclaration(ConstructorDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "protected ";
            }
            if ((v & 4) == 4)
            {
                res = res + "private ";
            }
            value = res;
        }
    }

    /**
     * Field declarations have two encoded attributes, handled by separate branches:
     * opt_se_modifiers is a code, not a bit set, while modifiers is a seven-bit set.
     */
    public void visitFieldDeclaration(FieldDeclaration node)
    {
        String res = "";
        // Code 1 gives "implementation " and code 2 gives "implementation container "; unlike the
        // bit sets, 0 is not accepted here and throws Bug.
        if (attribute.equals("opt_se_modifiers"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "implementation ";
            break;
            case 2:
                res = "implementation container ";
            break;
            default:
                throw
            new Bug("Unexpected opt_se_modifiers kind");
            }
            value = res;
        }
        // res is not reset before this branch, but it is still empty, because attribute cannot
        // equal both names in one call.
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "protected ";
            }
            if ((v & 4) == 4)
            {
                res = res + "private ";
            }
            // The keyword order differs from the bit order here: final (0x10) is tested before
            // static (8), so 0x19 (public, static and final) prints as "public final static ".
            // Bits 0x20 and 0x40 then add transient and volatile.
            if ((v & 0x10) == 16)
            {
                res = res + "final ";
            }
            if ((v & 8) == 8)
            {
                res = res + "static ";
            }
            if ((v & 0x20) == 32)
            {
                res = res + "transient ";
            }
            if ((v & 0x40) == 64)
            {
                res = res + "volatile ";
            }
            value = res;
        }
    }

    /**
     * Formal parameters only know bit 1, printed as "final "; all higher bits are dropped without
     * error.
     */
    public void visitFormalParameter(FormalParameter node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "final ";
            }
            value = res;
        }
    }

    /**
     * Prints "implementation " when is_implementation is true and the empty string when it is
     * false, so an ordinary initializer gets no prefix and no extra space.
     */
    public void visitInstanceInitializer(InstanceInitializer node)
    {
        String res = "";
        if (attribute.equals("is_implementation"))
        {
            boolean v = (Boolean)
            value
            ;
            if (v )
            {
                res = "implementation ";
            }
            else
            {
                // res was already empty; assigning it again keeps both outcomes explicit.
                res = "";
            }
            value = res;
        }
    }

    /**
     * Interface modifiers use 1 for public, 2 for abstract and 4 for strictfp; there is no final
     * bit, so bit 4 here means strictfp, whereas for a class declaration it means final.
     */
    public void visitInterfaceDeclaration(InterfaceDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "abstract ";
            }
            if ((v & 4) == 4)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * Local class declarations have no access bits, so numbering starts with abstract at 1, then
     * final at 2 and strictfp at 4. A value of 1 therefore prints "abstract " here but "public "
     * for a ClassDeclaration.
     */
    public void visitLocalClassDeclaration(LocalClassDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "abstract ";
            }
            if ((v & 2) == 2)
            {
                res = res + "final ";
            }
            if ((v & 4) == 4)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * Only bit 1, final, is read for a variable declared in a for-loop initializer, the same
     * encoding as the local variable statement below.
     */
    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "final ";
            }
            value = res;
        }
    }

    /**
     * Local variable statements use the single-bit encoding: 1 yields "final " and 0 yields "".
     */
    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "final ";
            }
            value = res;
        }
    }

    /**
     * Member classes use seven bits, access keywords first: 1 public, 2 protected, 4 private, 8
     * abstract, 0x10 static, 0x20 final, 0x40 strictfp. For example, 0x19 prints "public abstract
     * static ".
     */
    public void visitMemberClassDeclaration(MemberClassDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "protected ";
            }
            if ((v & 4) == 4)
            {
                res = res + "private ";
            }
            if ((v & 8) == 8)
            {
                res = res + "abstract ";
            }
            // Each hex mask is compared with its decimal equal, so 0x10 and 16 are the same
            // number; a new flag must keep both sides equal, or its test can never pass.
            if ((v & 0x10) == 16)
            {
                res = res + "static ";
            }
            if ((v & 0x20) == 32)
            {
                res = res + "final ";
            }
            if ((v & 0x40) == 64)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * Member interfaces follow the member class layout for bits 1 to 0x10 but put strictfp on
     * 0x20, where a member class has final.
     */
    public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "protected ";
            }
            if ((v & 4) == 4)
            {
                res = res + "private ";
            }
            if ((v & 8) == 8)
            {
                res = res + "abstract ";
            }
            if ((v & 0x10) == 16)
            {
                res = res + "static ";
            }
            if ((v & 0x20) == 32)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * Marks a method as a scenario: true gives "scenario " and false gives the empty string.
     */
    public void visitMethodDeclaration(MethodDeclaration node)
    {
        String res = "";
        if (attribute.equals("is_scenario"))
        {
            boolean v = (Boolean)
            value
            ;
            if (v )
            {
                res = "scenario ";
            }
            else
            {
                res = "";
            }
            value = res;
        }
    }

    /**
     * Method header modifiers are the widest set, nine bits from 1 to 0x100, printed in bit order:
     * public, protected, private, abstract, static, final, synchronized, native, strictfp. For
     * example, 0x31 (1, 0x10 and 0x20) yields "public static final ".
     */
    public void visitMethodHeader(MethodHeader node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "protected ";
            }
            if ((v & 4) == 4)
            {
                res = res + "private ";
            }
            if ((v & 8) == 8)
            {
                res = res + "abstract ";
            }
            if ((v & 0x10) == 16)
            {
                res = res + "static ";
            }
            if ((v & 0x20) == 32)
            {
                res = res + "final ";
            }
            if ((v & 0x40) == 64)
            {
                res = res + "synchronized ";
            }
            // 0x80 is 128 and 0x100 is 256, so these values need nine bits; any bit above 0x100 is
            // ignored.
            if ((v & 0x80) == 128)
            {
                res = res + "native ";
            }
            if ((v & 0x100) == 256)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * Mode code 1 prints "?" and code 2 prints "*", with no trailing space; any other code throws
     * Bug.
     */
    public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess node)
    {
        String res = "";
        if (attribute.equals("mode"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "?";
            break;
            case 2:
                res = "*";
            break;
            default:
                throw
            new Bug("Unexpected mode kind");
            }
            value = res;
        }
    }

    /**
     * Same two-code mapping as for multiple field entity access: 1 becomes "?" and 2 becomes "*".
     */
    public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess node)
    {
        String res = "";
        if (attribute.equals("mode"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "?";
            break;
            case 2:
                res = "*";
            break;
            default:
                throw
            new Bug("Unexpected mode kind");
            }
            value = res;
        }
    }

    /**
     * Primitive type codes 1 to 8 become the eight Java primitive names in the order boolean,
     * byte, short, int, long, char, float, double; so code 4 is "int" and code 6 is "char".
     */
    public void visitPrimitiveType(PrimitiveType node)
    {
        String res = "";
        if (attribute.equals("type"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "boolean";
            break;
            case 2:
                res = "byte";
            break;
            case 3:
                res = "short";
            break;
            case 4:
                res = "int";
            break;
            case 5:
                res = "long";
            break;
            case 6:
                res = "char";
            break;
            case 7:
                res = "float";
            break;
            case 8:
                res = "double";
            break;
            default:
                // Codes outside 1 to 8, including 0, end in Bug rather than an empty type name.
                throw
            new Bug("Unexpected type kind");
            }
            value = res;
        }
    }

    /**
     * An access description carries one code, not a bit set: 1 prints "reads ", 2 "writes " and 3
     * "updates ". Because 3 is its own code, the sum of 1 and 2 prints "updates ", not both
     * earlier keywords.
     */
    public void visitSE_AccessDescription(SE_AccessDescription node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "reads ";
            break;
            case 2:
                res = "writes ";
            break;
            case 3:
                res = "updates ";
            break;
            default:
                throw
            new Bug("Unexpected modifiers kind");
            }
            value = res;
        }
    }

    /**
     * Axiom declarations use only bit 1, printed as "static "; every other bit is ignored.
     */
    public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "static ";
            }
            value = res;
        }
    }

    /**
     * Uses the same four-bit layout and keyword order as a ClassDeclaration: public, abstract,
     * final, strictfp.
     */
    public void visitSE_ClassDeclaration(SE_ClassDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "public ";
            }
            if ((v & 2) == 2)
            {
                res = res + "abstract ";
            }
            if ((v & 4) == 4)
            {
                res = res + "final ";
            }
            if ((v & 8) == 8)
            {
                res = res + "strictfp ";
            }
            value = res;
        }
    }

    /**
     * No attribute of this node is encoded, so every value passes through unchanged, whatever name
     * attribute holds.
     */
    public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node)
    {
    }

    /**
     * Invariant modifiers use bit 1 for static and bit 2 for chain, so 3 prints "static chain ".
     */
    public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "static ";
            }
            if ((v & 2) == 2)
            {
                res = res + "chain ";
            }
            value = res;
        }
    }

    /**
     * Bit 1 of a stop node's modifiers prints "recursive "; with 0, nothing is printed.
     */
    public void visitSE_Stop(SE_Stop node)
    {
        String res = "";
        if (attribute.equals("modifiers"))
        {
            int v = (Integer)
            value
            ;
            if ((v & 1) == 1)
            {
                res = res + "recursive ";
            }
            value = res;
        }
    }

    /**
     * Kind code 1 prints "extends " and code 2 prints "refines "; any other code throws Bug, whose
     * message repeats the attribute name like every Bug in this visitor.
     */
    public void visitSE_Super(SE_Super node)
    {
        String res = "";
        if (attribute.equals("kind"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "extends ";
            break;
            case 2:
                res = "refines ";
            break;
            default:
                throw
            new Bug("Unexpected kind kind");
            }
            value = res;
        }
    }

    /**
     * For increment and decrement used as statements, 1 is "++" and 2 is "--";
     * StrictPostfixExpression below uses the same codes.
     */
    public void visitStatementUnaryExpression(StatementUnaryExpression node)
    {
        String res = "";
        if (attribute.equals("operator"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "++";
            break;
            case 2:
                res = "--";
            break;
            default:
                throw
            new Bug("Unexpected operator kind");
            }
            value = res;
        }
    }

    /**
     * A single Integer code is expected even though the attribute is named operator_list: 1 prints
     * "+" and 2 prints "-", and a value that is not an Integer fails the cast.
     */
    public void visitStrictAdditiveExpression(StrictAdditiveExpression node)
    {
        String res = "";
        if (attribute.equals("operator_list"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "+";
            break;
            case 2:
                res = "-";
            break;
            default:
                throw
            new Bug("Unexpected operator_list kind");
            }
            value = res;
        }
    }

    /**
     * Equality relation codes map 1 to "==" and 2 to "!=".
     */
    public void visitStrictEqualityExpression(StrictEqualityExpression node)
    {
        String res = "";
        if (attribute.equals("relation"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "==";
            break;
            case 2:
                res = "!=";
            break;
            default:
                throw
            new Bug("Unexpected relation kind");
            }
            value = res;
        }
    }

    /**
     * Multiplicative codes 1 to 3 print "*", "/" and "%"; operator_list again holds one code per
     * call.
     */
    public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node)
    {
        String res = "";
        if (attribute.equals("operator_list"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "*";
            break;
            case 2:
                res = "/";
            break;
            case 3:
                res = "%";
            break;
            default:
                throw
            new Bug("Unexpected operator_list kind");
            }
            value = res;
        }
    }

    /**
     * Postfix codes match the statement form above: 1 is "++", 2 is "--", and anything else throws
     * Bug.
     */
    public void visitStrictPostfixExpression(StrictPostfixExpression node)
    {
        String res = "";
        if (attribute.equals("operator"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "++";
            break;
            case 2:
                res = "--";
            break;
            default:
                throw
            new Bug("Unexpected operator kind");
            }
            value = res;
        }
    }

    /**
     * Relational codes put the strict forms first: 1 "<", 2 ">", 3 "<=", 4 ">=".
     */
    public void visitStrictRelationalExpression(StrictRelationalExpression node)
    {
        String res = "";
        if (attribute.equals("relation"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "<";
            break;
            case 2:
                res = ">";
            break;
            case 3:
                res = "<=";
            break;
            case 4:
                res = ">=";
            break;
            default:
                throw
            new Bug("Unexpected relation kind");
            }
            value = res;
        }
    }

    /**
     * Shift codes 1 to 3 print "<<", ">>" and ">>>", the same order as the shift assignments,
     * where codes 7 to 9 add "=".
     */
    public void visitStrictShiftExpression(StrictShiftExpression node)
    {
        String res = "";
        if (attribute.equals("operator"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "<<";
            break;
            case 2:
                res = ">>";
            break;
            case 3:
                res = ">>>";
            break;
            default:
                throw
            new Bug("Unexpected operator kind");
            }
            value = res;
        }
    }

    /**
     * Prefix unary codes map 1 to "+", 2 to "-", 3 to "~" and 4 to "!". Codes 1 and 2 share
     * numbers with the additive and postfix codes, so the printed text depends on which node type
     * is visited.
     */
    public void visitStrictUnaryExpression(StrictUnaryExpression node)
    {
        String res = "";
        if (attribute.equals("operator"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "+";
            break;
            case 2:
                res = "-";
            break;
            case 3:
                res = "~";
            break;
            case 4:
                res = "!";
            break;
            default:
                throw
            new Bug("Unexpected operator kind");
            }
            value = res;
        }
    }

    /**
     * Same mode mapping as the other multiple entity accesses: "?" for 1 and "*" for 2.
     */
    public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess node)
    {
        String res = "";
        if (attribute.equals("mode"))
        {
            switch ((Integer)
            value
            )
            {
            case 1:
                res = "?";
            break;
            case 2:
                res = "*";
            break;
            default:
                throw
            new Bug("Unexpected mode kind");
            }
            value = res;
        }
    }

    /**
     * The empty visit methods from here on have no encoded attribute to convert, so attribute and
     * value are left exactly as the caller set them, and the node itself is not read.
     */
    public void visitNode(Node node)
    {
    }

    public void visitNodeList(NodeList node)
    {
    }

    public void visitStatement(Statement node)
    {
    }

    public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node)
    {
    }

    public void visitAndExpression(AndExpression node)
    {
    }

    public void visitPrimary(Primary node)
    {
    }

    public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node)
    {
    }

    public void visitConditionalAndExpression(ConditionalAndExpression node)
    {
    }

    public void visitExclusiveOrExpression(ExclusiveOrExpression node)
    {
    }

    public void visitShiftExpression(ShiftExpression node)
    {
    }

    public void visitExpression(Expression node)
    {
    }

    public void visitReferenceType(ReferenceType node)
    {
    }

    public void visitAdditiveExpression(AdditiveExpression node)
    {
    }

    public void visitUnaryExpression(UnaryExpression node)
    {
    }

    public void visitClassBodyDeclaration(ClassBodyDeclaration node)
    {
    }

    public void visitMethodInvocation(MethodInvocation node)
    {
    }

    /**
     * Base and category node types get the same empty body as concrete ones, so a visit here never
     * changes value.
     */
    public void visitBaseNode(BaseNode node)
    {
    }

    public void visitMultiplicativeExpression(MultiplicativeExpression node)
    {
    }

    public void visitPostfixExpression(PostfixExpression node)
    {
    }

    public void visitImportDeclaration(ImportDeclaration node)
    {
    }

    public void visitType(Type node)
    {
    }

    public void visitInclusiveOrExpression(InclusiveOrExpression node)
    {
    }

    public void visitVariableInitializer(VariableInitializer node)
    {
    }

    public void visitLeftHandSide(LeftHandSide node)
    {
    }

    public void visitAbstractFieldAccess(AbstractFieldAccess node)
    {
    }

    public void visitExpressionMethodInvocation(ExpressionMethodInvocation node)
    {
    }

    public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration node)
    {
    }

    public void visitForInit(ForInit node)
    {
    }

    public void visitArrayCreationExpression(ArrayCreationExpression node)
    {
    }

    public void visitConditionalOrExpression(ConditionalOrExpression node)
    {
    }

    public void visitRelationalExpression(RelationalExpression node)
    {
    }

    public void visitBlockStatement(BlockStatement node)
    {
    }

    public void visitConditionalExpression(ConditionalExpression node)
    {
    }

    public void visitTypeDeclaration(TypeDeclaration node)
    {
    }

    public void visitSwitchBlockStatement(SwitchBlockStatement node)
    {
    }

    public void visitInitializer(Initializer node)
    {
    }

    public void visitPrimaryNoNewArray(PrimaryNoNewArray node)
    {
    }

    public void visitLiteral(Literal node)
    {
    }

    public void visitClassMemberDeclaration(ClassMemberDeclaration node)
    {
    }

    public void visitEqualityExpression(EqualityExpression node)
    {
    }

    /**
     * Unlike SE_AccessDescription above, this node encodes nothing, so its values pass through
     * unchanged.
     */
    public void visitSE_Access(SE_Access node)
    {
    }

    public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node)
    {
    }

    public void visitSE_ImplicationExpression(SE_ImplicationExpression node)
    {
    }

    public void visitSE_ImportDeclaration(SE_ImportDeclaration node)
    {
    }

    public void visitSE_SubCoverage(SE_SubCoverage node)
    {
    }

    public void visitSE_TypeDeclaration(SE_TypeDeclaration node)
    {
    }

    public void visitMemberTypeDeclaration(MemberTypeDeclaration node)
    {
    }

    public void visitArrayAccess(ArrayAccess node)
    {
    }

    public void visitArrayEntityAccess(ArrayEntityAccess node)
    {
    }

    public void visitArrayInitializer(ArrayInitializer node)
    {
    }

    public void visitArrayLeftHandSide(ArrayLeftHandSide node)
    {
    }

    public void visitArrayType(ArrayType node)
    {
    }

    public void visitBlock(Block node)
    {
    }

    public void visitBreakStatement(BreakStatement node)
    {
    }

    public void visitCaseLabel(CaseLabel node)
    {
    }

    public void visitCaseStatement(CaseStatement node)
    {
    }

    public void visitCastExpression(CastExpression node)
    {
    }

    public void visitCatchClause(CatchClause node)
    {
    }

    public void visitCharacterLiteral(CharacterLiteral node)
    {
    }

    public void visitClassBody(ClassBody node)
    {
    }

    public void visitClassLiteral(ClassLiteral node)
    {
    }

    public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node)
    {
    }

    public void visitClassOrInterfaceType(ClassOrInterfaceType node)
    {
    }

    /**
     * A whole compilation unit passes through unchanged; only single attributes of the node types
     * with non-empty methods above are rewritten.
     */
    public void visitCompilationUnit(CompilationUnit node)
    {
    }

    public void visitContinueStatement(ContinueStatement node)
    {
    }

    public void visitDefaultLabel(DefaultLabel node)
    {
    }

    public void visitDoStatement(DoStatement node)
    {
    }

    public void visitEmptyStatement(EmptyStatement node)
    {
    }

    public void visitExpressionName(ExpressionName node)
    {
    }

    public void visitExpressionStatement(ExpressionStatement node)
    {
    }

    public void visitFieldAccess(FieldAccess node)
    {
    }

    public void visitFieldLeftHandSide(FieldLeftHandSide node)
    {
    }

    public void visitFloatingPointLiteral(FloatingPointLiteral node)
    {
    }

    public void visitForInitVariable(ForInitVariable node)
    {
    }

    public void visitForStatement(ForStatement node)
    {
    }

    public void visitIdent(Ident node)
    {
    }

    public void visitIfStatement(IfStatement node)
    {
    }

    public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node)
    {
    }

    public void visitInstanceOfExpression(InstanceOfExpression node)
    {
    }

    public void visitIntegerLiteral(IntegerLiteral node)
    {
    }

    public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node)
    {
    }

    public void visitLabeledStatement(LabeledStatement node)
    {
    }

    public void visitMethodDeclarator(MethodDeclarator node)
    {
    }

    public void visitNameLeftHandSide(NameLeftHandSide node)
    {
    }

    public void visitNameMethodInvocation(NameMethodInvocation node)
    {
    }

    public void visitNullLiteral(NullLiteral node)
    {
    }

    public void visitParenthesizedExpression(ParenthesizedExpression node)
    {
    }

    public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node)
    {
    }

    public void visitQualident(Qualident node)
    {
    }

    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node)
    {
    }

    public void visitReturnStatement(ReturnStatement node)
    {
    }

    public void visitSE_BranchStatement(SE_BranchStatement node)
    {
    }

    public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node)
    {
    }

    public void visitSE_Choice(SE_Choice node)
    {
    }

    public void visitSE_ClassBody(SE_ClassBody node)
    {
    }

    public void visitSE_CompilationUnit(SE_CompilationUnit node)
    {
    }

    public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node)
    {
    }

    public void visitSE_Coverage(SE_Coverage node)
    {
    }

    public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node)
    {
    }

    public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node)
    {
    }

    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node)
    {
    }

    public void visitSE_Iterate(SE_Iterate node)
    {
    }

    public void visitSE_MarkStatement(SE_MarkStatement node)
    {
    }

    public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node)
    {
    }

    public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node)
    {
    }

    public void visitSE_MethodHeader(SE_MethodHeader node)
    {
    }

    public void visitSE_MethodSpecification(SE_MethodSpecification node)
    {
    }

    public void visitSE_MultSubCoverage(SE_MultSubCoverage node)
    {
    }

    public void visitSE_PostCondition(SE_PostCondition node)
    {
    }

    public void visitSE_PreBlock(SE_PreBlock node)
    {
    }

    public void visitSE_PreCondition(SE_PreCondition node)
    {
    }

    public void visitSE_PreValue(SE_PreValue node)
    {
    }

    public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node)
    {
    }

    public void visitSE_Refined(SE_Refined node)
    {
    }

    public void visitSE_Refines(SE_Refines node)
    {
    }

    public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node)
    {
    }

    public void visitSE_Serialize(SE_Serialize node)
    {
    }

    public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node)
    {
    }

    public void visitSE_SpecificationBlock(SE_SpecificationBlock node)
    {
    }

    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node)
    {
    }

    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node)
    {
    }

    public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node)
    {
    }

    public void visitSE_SuperPre(SE_SuperPre node)
    {
    }

    public void visitSE_Tautology(SE_Tautology node)
    {
    }

    /**
     * Because value is left untouched, a value that is not a String reaches the caller as it is,
     * so code reading value after a visit cannot assume it became a String.
     */
    public void visitSE_Thrown(SE_Thrown node)
    {
    }

    public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node)
    {
    }

    public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node)
    {
    }

    public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node)
    {
    }

    public void visitSingleObjectEntityAccess(SingleObjectEntityAccess node)
    {
    }

    public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node)
    {
    }

    public void visitStatementExpression(StatementExpression node)
    {
    }

    public void visitStatementExpressionForInit(StatementExpressionForInit node)
    {
    }

    public void visitStaticInitializer(StaticInitializer node)
    {
    }

    public void visitStrictAndExpression(StrictAndExpression node)
    {
    }

    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node)
    {
    }

    public void visitStrictConditionalExpression(StrictConditionalExpression node)
    {
    }

    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node)
    {
    }

    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node)
    {
    }

    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node)
    {
    }

    /**
     * String literals need no mapping, so any value attribute for them keeps its original form,
     * unlike the BooleanLiteral case.
     */
    public void visitStringLiteral(StringLiteral node)
    {
    }

    public void visitSuperConstructorInvocation(SuperConstructorInvocation node)
    {
    }

    public void visitSuperFieldAccess(SuperFieldAccess node)
    {
    }

    public void visitSuperMethodInvocation(SuperMethodInvocation node)
    {
    }

    public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess node)
    {
    }

    public void visitSwitchStatement(SwitchStatement node)
    {
    }

    public void visitSynchronizedStatement(SynchronizedStatement node)
    {
    }

    public void visitThis(This node)
    {
    }

    public void visitThisConstructorInvocation(ThisConstructorInvocation node)
    {
    }

    public void visitThrowStatement(ThrowStatement node)
    {
    }

    public void visitTryStatement(TryStatement node)
    {
    }

    public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node)
    {
    }

    public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node)
    {
    }

    public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node)
    {
    }

    public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node)
    {
    }

    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node)
    {
    }

    public void visitVariableDeclarator(VariableDeclarator node)
    {
    }

    public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node)
    {
    }

    public void visitVariableInitializer_Expression(VariableInitializer_Expression node)
    {
    }

    public void visitWhileStatement(WhileStatement node)
    {
    }

    /**
     * Giving a node type an encoded attribute means replacing its empty body with a branch on
     * attribute like those above, ending in Bug for unknown codes.
     */
    public void visitAssertStatement(AssertStatement node)
    {
    }

}
