package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;

public class GetFunctionCmd implements ICommand<String> {

	@Override
	public String execute(String param) throws Exception {
		return "";
	}

}
