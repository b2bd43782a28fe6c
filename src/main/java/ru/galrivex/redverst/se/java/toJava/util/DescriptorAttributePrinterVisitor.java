/*
 * Rewrites the inherited attribute value of a descriptor into source keyword text before it is
 * printed, choosing the rewrite by node kind and by the inherited attribute name. Integer modifier
 * masks become space-separated keywords, small integer codes become a single word (or an empty
 * string), and booleans become a keyword or nothing. Each visit method replaces value only when
 * attribute matches one of its names and leaves it untouched otherwise. Class-like and field nodes
 * reuse the more general visit first, so shared attributes are handled in one place. An unknown
 * code raises Bug rather than printing a guess.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.AttributePrinter;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.se.java.Array;
import ru.galrivex.redverst.se.java.Constructor;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.DescriptorVisitor;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Label;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.NullType;
import ru.galrivex.redverst.se.java.Primitive;
import ru.galrivex.redverst.se.java.ReferenceTypeDescriptor;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.TypeDescriptor;
import ru.galrivex.redverst.se.java.Variable;

public class DescriptorAttributePrinterVisitor extends AttributePrinter implements DescriptorVisitor
{
	/**
	 * Any exception from toWriter is dropped, not only IOException, so a failed write leaves no
	 * trace and the caller keeps going.
	 */
	void writeString( String s )
	{
		try // don't complain about IOException
		{
			toWriter( s );
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Array descriptors carry no coded attribute here, so value passes through unchanged.
	 */
	public void visitArray( Array node ) {}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void visitConstructor( Constructor node )
	{
		// Starting from an empty string means a mask of 0 becomes "", not null.
		String res="";
		if( attribute.equals("modifiers") )
		{
			// The modifiers attribute must arrive as an Integer bit mask or the cast fails; only
			// the three access bits are read, so for example 5 becomes "public private ".
			int v=((Integer)value).intValue();
			if((v&1)==1)
			{
				res=res+"public ";
			}
			if((v&2)==2)
			{
				res=res+"protected ";
			}
			if((v&4)==4)
			{
				res=res+"private ";
			}

			// Each keyword keeps its trailing space, so the printed template can place the next
			// token directly after it.
			value = res;
		}
	}

	public void visitField( Field node )
	{
		String res="";
		// Runs the Variable handling first so is_final is rewritten the same way for fields; for
		// any other attribute that call does nothing.
		visitVariable(node);
		if( attribute.equals("modifiers") )
		{
			// Field bits differ from class and method bits above 4: 8 is static, 16 transient and
			// 32 volatile, so 9 becomes "public static ".
			int v=((Integer)value).intValue();
			if((v&1)==1)
			{
				res=res+"public ";
			}
			if((v&2)==2)
			{
				res=res+"protected ";
			}
			if((v&4)==4)
			{
				res=res+"private ";
			}
			if((v&8)==8)
			{
				res=res+"static ";
			}
			if((v&16)==16)
			{
				res=res+"transient ";
			}
			if((v&32)==32)
			{
				res=res+"volatile ";
			}

			value = res;
		}
		// se_modifiers is a code, not a mask: 0 gives "", 1 gives "implementation", 2 gives
		// "implementation container", and any other value throws Bug.
		if( attribute.equals("se_modifiers") )
		{
			switch (((Integer)value).intValue())
			{
				case 1: res="implementation";
					break;
				case 2: res="implementation container";
					break;
				case 0: res="";
					break;
				default: throw new Bug("Unexpected se_modifiers kind");
			}
			value = res;
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void visitJ_Class( J_Class node )
	{
		String res="";
		if( attribute.equals("is_interface") )
		{
			// The is_interface Boolean selects the declaration keyword, "interface" for true and
			// "class" for false.
			boolean v=((Boolean)value).booleanValue();
			if (v)
				res="interface";
			else
				res="class";
			value = res;
		}
		if( attribute.equals("modifiers") )
		{
			// Class bits: 8 abstract, 16 static, 32 final, 64 strictfp; for example 33 becomes
			// "public final ".
			int v=((Integer)value).intValue();
			if((v&1)==1)
			{
				res=res+"public ";
			}
			if((v&2)==2)
			{
				res=res+"protected ";
			}
			if((v&4)==4)
			{
				res=res+"private ";
			}
			if((v&8)==8)
			{
				res=res+"abstract ";
			}
			if((v&16)==16)
			{
				res=res+"static ";
			}
			if((v&32)==32)
			{
				res=res+"final ";
			}
			if((v&64)==64)
			{
				res=res+"strictfp ";
			}

			value = res;
		}
	}

	public void visitMethod( Method node )
	{
		String res="";
		if( attribute.equals("modifiers") )
		{
			// Method masks use ten bits, 1 through 512, with 512 printed as "chain"; for example
			// 17 becomes "public static " and 520 becomes "abstract chain ".
			int v=((Integer)value).intValue();
			if((v&1)==1)
			{
				res=res+"public ";
			}
			if((v&2)==2)
			{
				res=res+"protected ";
			}
			if((v&4)==4)
			{
				res=res+"private ";
			}
			if((v&8)==8)
			{
				res=res+"abstract ";
			}
			if((v&16)==16)
			{
				res=res+"static ";
			}
			if((v&32)==32)
			{
				res=res+"final ";
			}
			if((v&64)==64)
			{
				res=res+"synchronized ";
			}
			if((v&128)==128)
			{
				res=res+"native ";
			}
			if((v&256)==256)
			{
				res=res+"strictfp ";
			}
			if((v&512)==512)
			{
				res=res+"chain ";
			}

			value = res;
		}
		if( attribute.equals("opt_kind") )
		{
			// opt_kind codes 1 to 5 name the declaration kind; 0 gives an empty string for a plain
			// method and anything else throws Bug.
			switch (((Integer)value).intValue())
			{
				case 1: res="axiom";
					break;
				case 2: res="invariant";
					break;
				case 3: res="equivalence";
					break;
				case 4: res="specification";
					break;
				case 5: res="scenario";
					break;
				case 0: res="";
					break;
				default: throw new Bug("Unexpected opt_kind kind");
			}
			value = res;
		}
	}

	public void visitNullType( NullType node ) {}
	public void visitPackage( ru.galrivex.redverst.se.java.Package node ) {}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void visitPrimitive( Primitive node )
	{
		String res="";
		if( attribute.equals("kind") )
		{
			// Codes 1 to 9 map to the primitive names in order from void to double; there is no
			// case 0, so 0 throws Bug as well.
			switch (((Integer)value).intValue())
			{
				case 1: res="void";
					break;
				case 2: res="boolean";
					break;
				case 3: res="char";
					break;
				case 4: res="byte";
					break;
				case 5: res="short";
					break;
				case 6: res="int";
					break;
				case 7: res="long";
					break;
				case 8: res="float";
					break;
				case 9: res="double";
					break;
				default: throw new Bug("Unexpected kind kind");
			}
			value = res;
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void visitSE_Class( SE_Class node )
	{
		String res="";
		// Shares the modifiers and is_interface rewriting with plain classes; the kind codes below
		// are handled only here, with 1 giving "", 2 "mediator" and 3 "scenario".
		visitJ_Class(node);
		if( attribute.equals("kind") )
		{
			switch (((Integer)value).intValue())
			{
				case 1: res="";
					break;
				case 2: res="mediator";
					break;
				case 3: res="scenario";
					break;
				default: throw new Bug("Unexpected kind kind");
			}
			value = res;
		}
	}

	public void visitVariable( Variable node )
	{
		String res="";
		if( attribute.equals("is_final") )
		{
			// A true is_final gives "final", and false gives "" so nothing is printed.
			boolean v=((Boolean)value).booleanValue();
			if (v)
				res="final";
			else
				res="";
			value = res;
		}
	}

	/**
	 * These node kinds have no coded attributes, so their value is left as is.
	 */
	public void visitNode( Node node ) {}
	public void visitNodeList( NodeList node ) {}
	public void visitReferenceTypeDescriptor( ReferenceTypeDescriptor node ) {}
	public void visitTypeDescriptor( TypeDescriptor node ) {}
	public void visitDescriptor( Descriptor node ) {}
	public void visitLabel( Label node ) {}
}
