/*
 * Reloads the system configuration from an XML file found relative to the class loader's root
 * resource directory, and returns the string true once the helper finishes.
 */
package com.altaza.framework.command;

import com.altaza.framework.NetworkUnit;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.util.SysConfigHelper;

import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReloadConfigCmd implements ICommand<String> {
	
	static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);
	
	@Override
	public String execute(String param) throws Exception {
		String classPath=getClass().getClassLoader().getResource("").getFile();
		// The resource path comes back URL-encoded, so escaped characters such as spaces are
		// decoded before the file path is built.
		classPath = URLDecoder.decode(classPath,"UTF-8");
		String path = classPath+"22/config/systemconfig.xml";
		SysConfigHelper.reloadSystemConfig(path);
		return "true";
	}


}
