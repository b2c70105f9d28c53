package com.obtaren.common.util.animate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Provides smooth animation of numeric property values. To animate a property of an object,
 * 
 * Animator.animate(myObject, "location", new Point(0,0), new Point(100,100), 3000);
 *
 * Underneath, this class works by calling setX() and getX() methods using reflection and 
 * calling the setters with in-between values every 30 milliseconds.
 */
public class Animator implements ActionListener
{
	private static final Logger log = Logger.getLogger(Animator.class);

	// map that stores the currently animated properties. The key is the hash code of the object
	// to animate + the property name, the value holds the animation data of that property
	HashMap<String,PropertyData> targetProps = new HashMap<String,PropertyData>();
	// timer responsible for updating intermediate values
	Timer timer = null;

	/**
	 * Creates a new instance of the Animator class. Service class responsible for animating the properties of numeric
	 * objects and fields. The values are updated every 30 milliseconds
	 */
	public Animator()
	{
		// The Swing Timer fires actionPerformed on the event dispatch thread every 30 ms. It is
		// started in doAnimate and stops itself once no animations remain.
		timer = new Timer(30, this);
	}

	private static class SingletonHolder
	{
		/**
		 * Created on the first getInstance call. Class initialization makes this thread-safe.
		 */
		private static final Animator INSTANCE = new Animator();
	}

	public static Animator getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * smoothly animates a property in a object's instance
	 * 
	 * @param target
	 *            The object to be animated
	 * @param property
	 *            The property to animate. The get and set methods of this property should be available in the
	 *            object's class
	 * @param startValue
	 *            the value of the property when the animation starts
	 * @param endValue
	 *            the value of the property when the animation ends
	 * @param durationInMilis
	 *            the duration of the animation in milliseconds
	 */
	public static void animate(final Object target,final String property,final Object startValue,final Object endValue,final int durationInMilis)
	{
		animate(target, property, startValue, endValue, durationInMilis, null);				
	}
	public static void animate(final Object target,final String property,final Object startValue,final Object endValue,final int durationInMilis,final AnimationListener animListener)
	{
		// The map and timer are not synchronized and are used only on the event dispatch thread.
		// Calls from other threads are deferred there.
		if (!SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						getInstance().doAnimate(target, property, startValue, endValue, durationInMilis,animListener);
					}
				});
		else
			getInstance().doAnimate(target, property, startValue, endValue, durationInMilis, animListener);
	}

  public static void animate(final Object target,final String property,final Object startValue,final Object endValue,final int durationInMilis,final AnimationListener animListener,int startDelay) {
    // The one-shot timer fires on the event dispatch thread after startDelay ms. The animation's
    // start time is taken then, not now.
    Timer startTimer = new Timer(startDelay, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        animate(target,property,startValue,endValue,durationInMilis,animListener);
      }
    });
    startTimer.setRepeats(false);
    startTimer.start();
    
  }
	
	/**
	 * smoothly animates a property in a object's instance
	 * 
	 * @param target
	 *            The object to be animated
	 * @param property
	 *            The property to animate. The get and set methods of this property should be available in the
	 *            object's class
	 * @param startValue
	 *            the value of the property when the animation starts
	 * @param endValue
	 *            the value of the property when the animation ends
	 * @param durationInMilis
	 *            the duration of the animation in milliseconds
	 */
	public void doAnimate(Object target, String property, Object startValue, Object endValue, int durationInMilis,
			AnimationListener animListener)
	{
		// build the setter/getter method name
		String setterMethodName = getBeanMethodName(property, true);
		// The setter must accept the runtime class of startValue or a supertype. A primitive
		// parameter matches its wrapper. A null startValue throws NullPointerException.
		Method setMethod = findGetSetMethod(target, property, startValue, true);
		if (setMethod == null)
			throw new IllegalArgumentException("specified target is missing setter method: " + setterMethodName
					+ "(" + startValue.getClass().getSimpleName() + ") in class " + target.getClass());
		// The getter is matched by name alone, whatever its parameters.
		Method getMethod = findGetSetMethod(target, property, startValue, false);
		if (getMethod == null)
		{
			String methodName = getBeanMethodName(property, false);
			throw new IllegalArgumentException("specified target is missing getter method: " + methodName
					+ "(" + startValue.getClass().getSimpleName() + ") in class " + target.getClass());
		}

		// store the animation data
		targetProps.put(createKey(target, property),new PropertyData(
				target, property, startValue, endValue, System.currentTimeMillis(), durationInMilis, setMethod, getMethod,
				animListener));
		// A later animation of the same target and property has already replaced the earlier map
		// entry. A running timer is left untouched so its phase is kept.
		if (!timer.isRunning())
			timer.restart();
	}

	/**
	 * returns the getter/setter method name of a bean property
	 * 
	 * @param property
	 *            the property
	 * @param setter
	 *            a boolean value indicating whether a getter (false) or setter (true) is desired
	 * @return the method name of the getter/setter
	 */
	private String getBeanMethodName(String property, boolean setter)
	{
		if (setter)
			return "set" + capitalizeFirstLetter(property);
		else
			return "get" + capitalizeFirstLetter(property);
	}

	/**
	 * capitalize the first letter of a String
	 * 
	 * @param property
	 *            the string to capitalize
	 * @return the same string, but with the first character in uppercase
	 */
	private String capitalizeFirstLetter(String property)
	{
		// Example: "location" becomes "Location". An empty property name makes substring throw.
		return property.substring(0, 1).toUpperCase() + property.substring(1);
	}

	/**
	 * finds the getter/setter method for a specified property and a specified target object. Works by building the
	 * getter/setter method names and searching through the object's methods for these methods.
	 * 
	 * @param target
	 *            the object whose getter/setter method we're interested in
	 * @param property
	 *            the property that we want read or written to
	 * @param startValue
	 *            needed for reflection - used to determine the class that the property belongs to
	 * @param setter
	 *            true or false depending on whether we want a getter or setter method
	 * @return the setter/getter method retrieved through reflection or null if the object doesn't contain such
	 *         a getter/setter
	 */
	private Method findGetSetMethod(Object target, String property, Object startValue, boolean setter)
	{
		// Only public methods, inherited ones included. The first name match wins.
		Method[] methods = target.getClass().getMethods();
		for (int i=0; i<methods.length; i++)
		{
			Method method = methods[i];
      String name = method.getName();
			if (setter && name.equals(getBeanMethodName(property, setter))
					&& matchArguments(new Class[]{startValue.getClass()}, method.getParameterTypes()))
			{
				return method;
			}
			if ( !setter && name.equals(getBeanMethodName(property, setter)) )
			{
			   return method;
      }
		}

		return null;
	}

	/**
	 * Retrieves the endValue of the specified animation or null if the animation is not running
	 * 
	 * @param target
	 *            the animation's target
	 * @param prop
	 *            the property name
	 * @return the endValue of the animation of these parameters
	 */
	public Object getEndValue(Object target,String prop)
	{
		PropertyData propData = targetProps.get(createKey(target, prop));
		return propData == null ? null : propData.endValue;
	}

	/**
	 * creates a unique key for a (property,target object) combination to insert into the targetProps map.
	 * 
	 * @param target
	 *            The object to be animated
	 * @param property
	 *            The property to animate. The get and set methods of this property should be available in the
	 *            object's class
	 * @return a String that uniquely identifies this property in this object
	 */
	protected String createKey(Object target, String property)
	{
		// Keys follow hashCode, not identity. For example, hash 42 and "location" give
		// "42location".
		return "" + target.hashCode() + property;
	}

	int count = 0;
	/**
	 * handler for the timer's ActionEvent that recalculates and updates all present animations to stay faithful to the
	 * elapsed time. This is the timer's public interface and is not meant to be called manually. The timer will do this
	 * on it's own.
	 * 
	 * @param e
	 *            An ActionEvent fired by a Swing Timer instance
	 */
	public void actionPerformed(ActionEvent e)
	{
		long now = System.currentTimeMillis();
		// Iterates over a copy because listener callbacks may call doAnimate and change the map.
		// Removals are applied after the loop.
		ArrayList<Map.Entry<String,PropertyData>> entries = new ArrayList<Map.Entry<String,PropertyData>>(targetProps.entrySet());
		Iterator<Map.Entry<String,PropertyData>> iterator = entries.iterator();
		boolean propsToAnimateExist = false;
		ArrayList<String> keysToRemove = null;
		while (iterator.hasNext())
		{
			propsToAnimateExist = true;
			Map.Entry<String,PropertyData> current = iterator.next();
			PropertyData propData = current.getValue();

			// calculate the ratio between the animation total time and the time that has elapsed
			// since the animation started. 
			long deltaFromStart = now - (propData.startTime + propData.delayBeforeStart);
			// Example: started at 1000, now 1750, duration 1500 gives t = 0.5.
			double t = (double) deltaFromStart / (double)propData.durationInMilis; 

			// stop updating an particular property if the total time has been reached
			if (t>=1 || Double.isNaN(t) || Double.isInfinite(t))
			{
				setValue(propData, propData.endValue);
				PropertyData propertyData = targetProps.get(createKey(propData.target, propData.property));
				if (keysToRemove == null)
				  keysToRemove = new ArrayList<String>();
				// Removes the key only if the map still holds this very entry. An animation
				// restarted for the same key during this pass is kept.
				if (propertyData == propData)
				  keysToRemove.add(current.getKey());
				if (propData.animListener != null)
					propData.animListener.animationFinished();
				revalidateAndRepaintIfNeeded(propData);
				continue;
			}

			// Unsupported value types return null. The entry then warns every tick until t reaches
			// 1, when the end value is set directly.
			Object newVal = calculateNewVal(t, propData);
			if (newVal != null)
			{
				setValue(propData, newVal);
				if (propData.firstTime && propData.animListener != null)
				{
					propData.animListener.animationStarted();
					propData.firstTime = false;	
				}
				if (propData.animListener != null)
					propData.animListener.animationProgress(t,newVal);
				revalidateAndRepaintIfNeeded(propData);
			}
			else
			{
				log.warn("Could not calculate animation value: property=" + 
						propData.property + " t=" + t);
			}

		}
		if (keysToRemove != null)
		{
			for (String key : keysToRemove)
			{
			  targetProps.remove(key);
			}
		}
		// True whenever the map was non-empty at the start of the tick, so the timer stops one
		// tick after the last removal.
		if (!propsToAnimateExist)
			timer.stop();
		count ++;
	}

	/**
	 * revalidates and repaints the Component if the specified target property belongs to a JComponent, allowing the
	 * Component to show up on screen with the modified properties
	 * 
	 * @param propData
	 *            Object containing all the data about the property and method that are being animated
	 */
	private void revalidateAndRepaintIfNeeded(PropertyData propData)
	{
		if (propData.target instanceof JComponent)
		{
			((JComponent) propData.target).revalidate();
			((JComponent) propData.target).repaint();
		}
	}

	/**
	 * calculates the new value for the animation of the property of the specified object. Calculates the new value
	 * based on the ratio of the value difference between the beginning and the end of the animation and the elapsed
	 * time. Works with Number objects, Dimension, Rectangle, Point and Color
	 * 
	 * @param t
	 *            a double value representing time summed as a fraction of 1.0
	 * @param propData
	 *            the data of the animated property, including its start and end values
	 * @return the new value calculated for the property at time t
	 */
	private static Object calculateNewVal(double t, PropertyData propData)
	{
		Object startValue = propData.startValue;
		Object endValue = propData.endValue;

		if (startValue instanceof Number)
		{
			// number calculation
			return new Double(calculatenewVal(t, (Number) startValue, (Number) endValue));
		}
		else if (startValue instanceof Dimension)
		{
			// dimension calculation: newval = (dim2.Property - dim1.Property) * t + dim1.Property
			Dimension dim = (Dimension) startValue;
			Dimension dimEnd = (Dimension) endValue;
			// The int cast truncates toward zero, so 12.9 becomes 12.
			Dimension newDimension = new Dimension((int) calculatenewVal(t, dim.width, dimEnd.width), 
					(int) calculatenewVal(t, dim.height, dimEnd.height)) ;
			return newDimension;
		}
		else if (startValue instanceof Rectangle)
		{
			// rectangle calculation just like the Dimension calculation
			Rectangle startRect = (Rectangle) startValue;
			Rectangle endRect = (Rectangle) endValue;
			Rectangle newValue = new Rectangle();
			newValue.x = (int) calculatenewVal(t, startRect.x, endRect.x);
			newValue.y = (int) calculatenewVal(t, startRect.y, endRect.y);
			newValue.width = (int) calculatenewVal(t, startRect.width, endRect.width);
			newValue.height = (int) calculatenewVal(t, startRect.height, endRect.height);
			return newValue;
		}
		else if (startValue instanceof Point)
		{
			Point startPoint = (Point) startValue;
			Point endPoint = (Point) endValue;
			return new Point((int) calculatenewVal(t, startPoint.x, endPoint.x), 
					(int) calculatenewVal(t, startPoint.y, endPoint.y));
		}
		else if (startValue instanceof Color)    
		{
			Color startColor = (Color) startValue;
			Color endColor = (Color) endValue;
			int r = (int) calculatenewVal(t, startColor.getRed(), endColor.getRed());
			int g = (int) calculatenewVal(t, startColor.getGreen(), endColor.getGreen());
			int b = (int) calculatenewVal(t, startColor.getBlue(), endColor.getBlue());
			int a = (int) calculatenewVal(t, startColor.getAlpha(), endColor.getAlpha());
			return new Color(r, g, b, a);
		}
		return null;
	}

	/**
	 * calculates the expected value of the property based on the ratio of time elapsed and the difference between start
	 * and end values
	 * 
	 * @param t
	 *            a double value representing time summed as a fraction of 1.0
	 * @param startValue
	 *            the starting value for the property
	 * @param endValue
	 *            the ending value for the property
	 * @return the expected value of the property at time t
	 */
	public static double calculatenewVal(double t, Number startValue, Number endValue)
	{
		double delta = endValue.doubleValue() - startValue.doubleValue();
		// Linear interpolation. Example: 10 to 30 at t 0.5 gives 20.0.
		return (t * delta + startValue.doubleValue());
	}

	/**
	 * sets the value of the property for this object through reflection
	 * 
	 * @param propData
	 *            the data of the animated property, including the target object and its set method
	 * @param value
	 *            the calculated value to be set on the property
	 */
	private void setValue(PropertyData propData, Object value)
	{
		try
		{
			// The setter was matched with exactly one parameter.
			Class<?> targetType = propData.setMethod.getParameterTypes()[0];
			value = castValue(value, targetType);
			propData.setMethod.invoke(propData.target, new Object[] { value });
		}
		catch (IllegalArgumentException e)
		{
			// A failed set is only logged, and the animation carries on with the next tick.
			log.warn(e);
		}
		catch (IllegalAccessException e)
		{
			log.warn(e);
		}
		catch (InvocationTargetException e)
		{
			log.warn(e);
		}
	}

	/**
	 * casts a Number object to the type of argument accepted by the property's setXXX() method
	 * 
	 * @param val
	 *            the non-casted Number value
	 * @param targetType
	 *            the type that the property must be casted to
	 * @return the casted object or the default Number type if the cast could not be made
	 */
	@SuppressWarnings("unchecked")
	private Object castValue(Object val, Class<?> targetType)
	{
		// Point, Dimension, Rectangle and Color values pass through unchanged.
		if (!(val instanceof Number))
			return val;
		try
		{
			// A primitive parameter is mapped to its wrapper so that the wrapper's String
			// constructor can be used.
			Class classType = typeToClass(targetType);
			Constructor declaredCons = classType.getDeclaredConstructor(new Class[] { String.class });
			String stringVal = val.toString();
			int dotIndex = stringVal.indexOf(".");
			// Integer-like constructors reject a decimal point. For example, "25.7" becomes "25"
			// for Integer but stays "25.7" for Double.
			if (dotIndex != -1 && !classType.equals(Float.class) && !classType.equals(Double.class))
			{
				stringVal = stringVal.substring(0, dotIndex);
			}
			// Types without a String constructor, such as Character, land in the catch blocks, and
			// the value is returned unchanged.
			return declaredCons.newInstance(new Object[] { stringVal });
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * State of one running animation. At most one exists per key in targetProps.
	 */
	class PropertyData
	{

		Object target;

		String property;

		Object startValue;

		Object endValue;

		long startTime;

    long delayBeforeStart; // a delay before the animation starts

		int durationInMilis;

		Method setMethod;

		Method getMethod;

		AnimationListener animListener;

		public PropertyData(Object target, String property, Object startValue,
				Object endValue, long startTime, int durationInMilis, Method setMethod,
				Method getMethod, AnimationListener animListener)
		{
			super();
			this.target = target;
			this.property = property;
			this.startValue = startValue;
			this.endValue = endValue;
			this.startTime = startTime;
			this.durationInMilis = durationInMilis;
			this.setMethod = setMethod;
			this.getMethod = getMethod;
			this.animListener = animListener;      
		}

		boolean firstTime = true; // whether the animationStarted has yet to be called

	}

	/**
	 * Finds a public method by name and argument classes. An exact match is preferred, then the
	 * most specific candidate; null if none fits.
	 */
	private static Method findPublicMethod(Class declaringClass, String methodName, Class[] argClasses)
	{
		// if no arguments are passed than the method retrieved
		// won't have to be further processed
		if (argClasses.length == 0)
		{
			try
			{
				// With no arguments there is at most one public match, so direct lookup suffices.
				return declaringClass.getMethod(methodName, argClasses);
			}
			catch (NoSuchMethodException e)
			{
				return null;
			}
			catch (SecurityException se)
			{
				// fall back to searching all public methods
			}
		}
		// if arguments were passed, then multiple methods with the
		// same name are possible, so we must find all the methods
		// and do argument matching
		Method[] methods = declaringClass.getMethods();
		List<Method> list = new ArrayList<Method>();
		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			if (method.getName().equals(methodName))
			{
				if (matchArguments(argClasses, method.getParameterTypes()))
				{
					list.add(method);
				}
			}
		}
		if (list.size() > 0)
		{
			if (list.size() == 1)
			{
				return list.get(0);
			}
			else
			{
				ListIterator iterator = list.listIterator();
				while (iterator.hasNext())
				{
					Method method = (Method) iterator.next();
					if (matchExplicitArguments(argClasses, method.getParameterTypes()))
					{
						return method;
					}
				}
				return getMostSpecificMethod(list, argClasses);
			}
		}
		else
			return null;
	}

	// Finds a best-fit match for the list of methods we have
	private static Method getMostSpecificMethod(List methods, Class[] args)
	{
		Method method = null;
		int matches = 0;
		int lastMatch = matches;
		for (ListIterator iterator = methods.listIterator(); iterator.hasNext();)
		{
			Method m = (Method) iterator.next();
			Class[] mArgs = m.getParameterTypes();
			matches = 0;
			for (int i = 0; i < args.length; i++)
			{
				// Candidates passed matchArguments, so mArgs has the same length as args.
				Class mArg = mArgs[i];
				if (mArg.isPrimitive())
					mArg = typeToClass(mArg);
				if (args[i] == mArg)
					matches++;
			}
			if (matches == 0 && lastMatch == 0)
			{
				// no match or additional match
				if (method == null)
					method = m;
				else 
				{
					// is this more specific
					if (!matchArguments(method.getParameterTypes(), m.getParameterTypes()))
						method = m;
				}
			}
			else if (matches > lastMatch)
			{
				lastMatch = matches;
				method = m;
			}
			else if (matches == lastMatch)
			{
				// conflict
				method = null;
			}
		}
		return method;
	}

	private static boolean matchArguments(Class[] argClasses, Class[] argTypes)
	{
		return matchArguments(argClasses, argTypes, false);
	}

	private static boolean matchExplicitArguments(Class[] argClasses, Class[] argTypes)
	{
		return matchArguments(argClasses, argTypes, true);
	}

	/**
	 * Lengths must be equal. Explicit mode needs identical classes after boxing; otherwise
	 * assignability is enough, and a null argument matches any parameter.
	 */
	private static boolean matchArguments(Class[] argClasses, Class[] argTypes, boolean explicit)
	{
		boolean match = true;
		if (argClasses.length != argTypes.length)
		{
			match = false;
		}
		for (int j = 0; j < argClasses.length && match; j++)
		{
			Class argType = argTypes[j];
			if (argType.isPrimitive())
				argType = typeToClass(argType);
			if (explicit)
			{
				if (argClasses[j] != argType)
					match = false;
			}
			else
			{
				if (argClasses[j] != null && !argType.isAssignableFrom(argClasses[j]))
					match = false;
			}
		}
		return match;
	}

	private static Class typeToClass(Class type)
	{
		// Example: int.class becomes Integer.class. Non-primitive classes are returned as given.
		return (type.isPrimitive() ? typeNameToClass(type.getName()) : type);
	}

	private static boolean isPrimitive(Class type)
	{
		// True for the eight wrapper classes and Void, the reverse of what Class.isPrimitive
		// tests.
		return (primitiveTypeFor(type) != null);
	}

	public static Class typeNameToClass(String s)
	{
		// Interning lets == compare contents. The names are the ones Class.getName gives for
		// primitive types; any other name returns null.
		s = s.intern();
		if (s == "byte")
			return Byte.class;
		if (s == "short")
			return Short.class;
		if (s == "boolean")
			return Boolean.class;
		if (s == "char")
			return Character.class;
		if (s == "int")
			return Integer.class;
		if (s == "void")
			return Void.class;
		if (s == "float")
			return Float.class;
		if (s == "long")
			return Long.class;
		if (s == "double")
			return Double.class;
		return null;
	}

	private static Class primitiveTypeFor(Class wrapper)
	{
		if (wrapper == Boolean.class)
			return Boolean.TYPE;
		if (wrapper == Byte.class)
			return Byte.TYPE;
		if (wrapper == Character.class)
			return Character.TYPE;
		if (wrapper == Short.class)
			return Short.TYPE;
		if (wrapper == Integer.class)
			return Integer.TYPE;
		if (wrapper == Long.class)
			return Long.TYPE;
		if (wrapper == Float.class)
			return Float.TYPE;
		if (wrapper == Double.class)
			return Double.TYPE;
		if (wrapper == Void.class)
			return Void.TYPE;
		return null;
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				JFrame f = new JFrame();
				f.setVisible(true);
				JPanel p = new JPanel(null);
				f.setContentPane(p);
				JLabel l = new JLabel("AAAAAAA");
				p.add(l);
				f.setSize(new Dimension(800, 600));
				l.setBounds(0, 0, 50, 100);
				// Demo: moves the label from (0,140) to (600,300) over 2 seconds.
				Animator.animate(l, "location", new Point(0,140), new Point(600, 300), 2000);    
			}
		});

	}

}
