/*
 * Keeps key=value parameters parsed from config strings, one Properties set per id in a static
 * concurrent map, and returns single values with MessageFormat placeholders filled; reLoad must
 * run for an id before it has values.
 */
package com.altaza.common.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能配置参数: 按功能ID保存 config 中 key=value 形式的参数
 */
public class ConfigHelper {

	private static Map<String, Properties> configMap = new ConcurrentHashMap<String, Properties>();

	public static void reLoad(String id, String config) throws IOException {
		Properties properties = new Properties();
		properties.load(new StringReader(config));
		configMap.put(id, properties);
	}

	public static String getValueByArgs(String id, Object[] args, String key) {
		Properties properties = configMap.get(id);
		String value = properties == null ? null : properties.getProperty(key);
		// Unknown id or key gives null; null args return the raw text, else 'wait {0}s' with {5}
		// gives 'wait 5s'.
		if (value == null || args == null) {
			return value;
		}
		return MessageFormat.format(value, args);
	}
}
