package subject;

import x6.d_2;

/**
 * Observable source that is also an observer of the values it emits.
 */
public abstract class BaseSubject<T> extends x6.b_2<T> implements d_2<T> {

	/**
	 * Acts both as a source through x6.b_2 and as a receiver through d_2.
	 */
	public BaseSubject() {
		super();
	}

}
