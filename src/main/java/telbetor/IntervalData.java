/*
 * Holds a span in millis and the objects over it; getData returns the live collection, which
 * IntervalTree.query appends to.
 */
package telbetor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Objects over one time span in millis.
 */
public class IntervalData<T>
{
	public long start;
	public long end;
	private Collection<T> data = new ArrayList<T>();

	public IntervalData(long start, long end, T object)
	{
		this.start = start;
		this.end = end;
		data.add(object);
	}

	public Collection<T> getData()
	{
		return data;
	}
}
