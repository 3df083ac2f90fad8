/*
 * Prints its key, name and lifecycle phase on init and start, then stops itself once started.
 */
package com.altaza.framework.demo;

import com.altaza.framework.base.BaseTask;

public class Task1 extends BaseTask {

	public void init() throws Exception {
		System.out.println(this.getKey() + ":" + this.getName() + ":init");
	}

	public void start() throws Exception {
		System.out.println(this.getKey() + ":" + this.getName() + ":start");
		stop();
	}
}
