package telbetor;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers which objects overlap a time span.
 */
public class IntervalTree<T>
{
	private List<IntervalData<T>> intervals;

	public IntervalTree(List<IntervalData<T>> intervals)
	{
		this.intervals = new ArrayList<IntervalData<T>>(intervals);
	}

	/**
	 * One IntervalData holding every object whose span overlaps start..end (ends included), or
	 * null when none does.
	 */
	public IntervalData<T> query(long start, long end)
	{
		IntervalData<T> result = null;
		for (IntervalData<T> i : intervals)
		{
			if (i.start <= end && i.end >= start)
			{
				for (T o : i.getData())
				{
					if (result == null)
						result = new IntervalData<T>(start, end, o);
					else
						result.getData().add(o);
				}
			}
		}
		return result;
	}
}
