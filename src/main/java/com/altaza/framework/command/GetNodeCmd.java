/*
 * Ignores param and returns the whole configuration file containing this node, read as UTF-8; read
 * failures propagate as exceptions.
 */
package com.altaza.framework.command;

import com.altaza.framework.base.ICommand;
import com.altaza.framework.util.GlobleStaticHandler;
import com.altaza.framework.util.SysConfigHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 本网元所在配置文件的 XML 内容, 供网元重新加载(SysConfigHelper.reload)
 */
public class GetNodeCmd implements ICommand<String> {

	@Override
	public String execute(String param) throws Exception {
		String _path = SysConfigHelper.getFilePath(GlobleStaticHandler.networkUnit.getId());
		return new String(Files.readAllBytes(Paths.get(_path)), StandardCharsets.UTF_8);
	}

}
