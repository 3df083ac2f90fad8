/*
 * Finds regular files under a root whose root-relative path matches an Ant-style pattern and
 * returns their full path strings.
 */
package com.altaza.common.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.AntPathMatcher;

/**
 * 按 Ant 风格的路径表达式查找文件
 */
public class PathMatcher {

	/**
	 * @param root
	 *            查找的根目录
	 * @param pattern
	 *            相对根目录的路径表达式, 如 22/config/systemconfig.xml
	 * @return 匹配文件的路径
	 */
	public static List<String> getMatchList(File root, String pattern) throws IOException {
		AntPathMatcher matcher = new AntPathMatcher();
		Path rootPath = root.toPath();
		// The stream from Files.walk holds open directories, so try-with-resources closes it.
		try (Stream<Path> paths = Files.walk(rootPath)) {
			// Separators become '/' before matching, so on Windows root C:\data and file
			// C:\data\22\config\systemconfig.xml test as 22/config/systemconfig.xml.
			return paths.filter(Files::isRegularFile)
					.filter(p -> matcher.match(pattern, rootPath.relativize(p).toString().replace(File.separatorChar, '/')))
					.map(Path::toString).collect(Collectors.toList());
		}
	}
}
