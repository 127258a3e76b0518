package subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Observable source that is also an observer of the values it emits.
 */
public abstract class BaseSubject<T> extends Observable<T> implements Observer<T> {

	/**
	 * Acts both as a source through Observable and as a receiver through Observer.
	 */
	public BaseSubject() {
		super();
	}

}
