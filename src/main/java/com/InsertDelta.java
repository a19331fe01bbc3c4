/*
 * A delta holding original and revised chunks. toString shows the original position and the
 * revised lines.
 */
package com;

public class InsertDelta<T> extends DeltaBase<T>
{

	public InsertDelta(Chunk<T> original, Chunk<T> revised)
	{
		super(original, revised);
	}

	@Override
	public String toString()
	{
		return "[InsertDelta, position: " + this.getOriginal().getPosition() + ", lines: "
				+ this.getRevised().getLines() + "]";
	}
}
