package telbetor.analyse;

/**
 * A feature's own progressed aspect between its ruler and a dispositee.
 */
public class Aggravation extends Activation {

	public Aggravation(EventInterval ei) {
		super(ei);
	}

	private Aggravation(Aggravation a) {
		super(a);
	}

	@Override
	public Aggravation clone() {
		return new Aggravation(this);
	}
}
