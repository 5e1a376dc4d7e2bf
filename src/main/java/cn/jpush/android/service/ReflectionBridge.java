/*
 * Calls a method taking two Strings by reflection and returns its String result, or the given
 * default when the call cannot be made. The class and method names come from the static strings
 * array, which class initialization fills before any call can run.
 */
package cn.jpush.android.service;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectionBridge {

    /**
     * Loads the class through the Context's class loader and invokes the method with copies of
     * value and defaultValue. IllegalArgumentException propagates to the caller. Any other failure
     * returns defaultValue unchanged, including a failed load, lookup, invocation or cast. A null
     * value or defaultValue makes the String copy constructor throw NullPointerException, which
     * the generic handler catches.
     */
    public static String invokeReflective(Context context, String value, String defaultValue)
    {
        try {
	      ClassLoader classloader = (context).getClassLoader();
	      String className = strings[0];
	      Class targetClass = classloader.loadClass(className);
	      Class paramTypes[] = new Class[2];
		  Class firstType = java.lang.String.class;
		  paramTypes[0] = firstType;
		  Class secondType = java.lang.String.class;
		  paramTypes[1] = secondType;
		  String methodName = strings[1];
		  Method method = targetClass.getMethod(methodName, paramTypes);
		  Object args[] = new Object[2];
		  java.lang.String firstArg = new java.lang.String(value);
		  args[0] = firstArg;
		  java.lang.String secondArg = new java.lang.String(defaultValue);
		  args[1] = secondArg;
		  Object result = method.invoke(targetClass, args);
		  defaultValue = (java.lang.String)result;
        } catch(IllegalArgumentException illegalargumentexception) {
	             throw illegalargumentexception;
	    } catch(Exception e) {
	    	// fall back to the default value
	    }
	    return defaultValue;
    }
	private final static String strings[];

	// XOR-decode the string constants with a five-byte key
	static {
		String encoded[] = { "", "" };
		String decoded[] = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char chars[] = encoded[n].toCharArray();
			int i = 0;
			if (chars.length > 0) do
			{
				char key;
				// Position i gets key i % 5: indexes 0 to 3 use the four cases and index 4 uses
				// default, so index 7 gets case 2, 'l'.
				switch(i % 5)
				{
				default:
				    key = 'D';
				    break;
	
				case 0: // '\0'
				    key = 'u';
				    break;
	
				case 1: // '\001'
				    key = '3';
				    break;
	
				case 2: // '\002'
				    key = 'l';
				    break;
	
				case 3: // '\003'
				    key = '{';
				    break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while(i < chars.length);
			decoded[n] = (new String(chars)).intern();
		}
		strings = decoded;
	}
}
