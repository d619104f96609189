package com.zenvilix.Task;

import java.util.Comparator;

final class DoubleComparator
  implements Comparator
{
	  DoubleComparator(AbsTaskResult paramAbsTaskResult) {}
	  
	  @Override
	  public final int compare(Object paramObject1, Object paramObject2)
	  {
	    paramObject1 = (Double)paramObject1;
	    paramObject2 = (Double)paramObject2;
	    if (((Double)paramObject1).doubleValue() < ((Double)paramObject2).doubleValue()) {
	      return -1;
	    }
	    if (((Double)paramObject1).doubleValue() > ((Double)paramObject2).doubleValue()) {
	      return 1;
	    }
	    return 0;
	  }

}
