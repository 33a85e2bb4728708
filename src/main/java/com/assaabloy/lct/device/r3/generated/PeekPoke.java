/*
 * Lists read and write operations by width, reads at ordinals 0 to 4 and writes at 5 to 9, so each
 * write sits five above its matching read.
 */
package com.assaabloy.lct.device.r3.generated;

public enum PeekPoke {
	PEEKPOKE_READU8,
	PEEKPOKE_READU16,
	PEEKPOKE_READU24,
	PEEKPOKE_READU32,
	PEEKPOKE_READSTRING,
	PEEKPOKE_WRITEU8,
	PEEKPOKE_WRITEU16,
	PEEKPOKE_WRITEU24,
	PEEKPOKE_WRITEU32,
	PEEKPOKE_WRITESTRING,
	PEEKPOKE_LAST;	// Keep this as last please!


	/**
	 * Returns null for a negative int or anything above 10.
	 */
	public static PeekPoke intToEnum(int ord) {
		PeekPoke response = null;
		for(PeekPoke x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
