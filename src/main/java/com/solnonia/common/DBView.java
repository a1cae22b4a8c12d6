/*
 * Empty class: it has only a no-argument constructor and holds no state.
 */
package com.solnonia.common;

public class DBView {

	// コンストラクタ
	public DBView() {
	}
}
