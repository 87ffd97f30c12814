/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package common.buffer;

public class Buffer {

	public Buffer() {
		super();
	}

}
