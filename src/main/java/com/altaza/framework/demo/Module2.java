/*
 * Extends BaseModule with empty pushEntity, start and init hooks, so pushed entities are ignored.
 */
package com.altaza.framework.demo;

import com.altaza.framework.base.BaseModule;
import com.altaza.framework.base.IEntity;

public class Module2 extends BaseModule {

	public void pushEntity(IEntity entity) {
	}

	public void start() throws Exception {
	}

	public void init() throws Exception {
	}

}
