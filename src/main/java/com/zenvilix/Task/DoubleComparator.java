/*
 * Orders boxed Double values in ascending order for the sort in AbsTaskResult.finish; equal
 * values, and any pair involving NaN, compare as 0.
 */
package com.zenvilix.Task;

import java.util.Comparator;

final class DoubleComparator
  implements Comparator
{
	  DoubleComparator(AbsTaskResult owner) {}
	  
	  @Override
	  public final int compare(Object first, Object second)
	  {
	    if (((Double)first).doubleValue() < ((Double)second).doubleValue()) {
	      return -1;
	    }
	    if (((Double)first).doubleValue() > ((Double)second).doubleValue()) {
	      return 1;
	    }
	    return 0;
	  }

}
