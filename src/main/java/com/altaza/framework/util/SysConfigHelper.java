/*
 * Loads node definitions from XML files into a static list of NodeConfig objects, each carrying
 * task schedule, module and function-module lists of FunctionConfig entries. init finds the
 * matching files under the classpath root and passes each /nodes/node element to analyzer, which
 * builds and appends the NodeConfig; init also records the file each node id came from. reload and
 * reloadSystemConfig replace nodes under the write lock, removing any entry with the same id
 * before re-parsing. Lookups by id or by ip and port scan the list under the read lock. The node
 * list, path map, main id and lock are static and shared by every instance.
 */
package com.altaza.framework.util;

import com.altaza.common.common.model.FunctionConfig;
import com.altaza.common.common.model.NodeConfig;
import com.altaza.common.common.util.PathMatcher;
import com.altaza.common.common.util.XmlManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 *
 * @description 获取系统配置信息关联类,同时将模块缓存到内存中
 */
public class SysConfigHelper {
	final static Logger logger = LoggerFactory.getLogger(SysConfigHelper.class);
	private static final String XMLDEFAULTENCODING = "UTF-8";

	/**
	 * Holds the paths found by init for the configured pattern; only init reads or writes it.
	 */
	private List<String> pathList;

	/**
	 * A single static lock covers lookups and reloads for the whole process; reload can call
	 * getNodeConfig while it holds the write lock, because a ReentrantReadWriteLock lets the
	 * thread holding the write lock also take the read lock.
	 */
	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	/**
	 * Keys are the id text exactly as written in the XML, so getFilePath((short) 7) finds the key
	 * "7" but not "07".
	 */
	private static Map<String,String> filePathMap = new HashMap<String,String>();  //节点和配置文件路径的对应关系

	private static final Lock r = rwl.readLock();
	private static final Lock w = rwl.writeLock();

	private String configXmlPath;
	/**
	 * Set by analyzer whenever a node's isMain parses as true, so with several main nodes the last
	 * one parsed wins; it stays 0 until then.
	 */
	private static short mainNodeID;//主节点id
	/**
	 * Null until init or reloadSystemConfig creates it; analyzer appends to it without checking
	 * whether the id is already present.
	 */
	private static List<NodeConfig> nodeList;

	public String getConfigXmlPath() {
		return configXmlPath;
	}

	public void setConfigXmlPath(String configXml) {
		this.configXmlPath = configXml;
	}

	public static List<NodeConfig> getNodeList() {
		return nodeList;
	}

	public static void setNodeList(List<NodeConfig> nodeList) {
		SysConfigHelper.nodeList = nodeList;
	}

	/**
	 * 根据指定的ip和端口获取节点
	 * @param ip
	 * @param port
	 * @return
     */
	public static NodeConfig getNodeConfig(String ip, int port) {
		// Returns the first node whose ip text and port both match; if nodeList is still null the
		// loop throws, the exception is logged and null is returned.
		r.lock();
		try {
			for (NodeConfig nodeConfig : nodeList  ) {
				if ( nodeConfig.getIp().equals(ip) && nodeConfig.getPort() == port) {
					return nodeConfig;
				}
			}
		} catch(Exception ex) {
			logger.error(ex.toString(),ex);
		} finally {
			r.unlock();
		}
		return null;
	}
	
	/**
	 * 初始化函数，启动时调用，获取相关节点配置
	 * <br>
	 * 将 systemconfig.xml 解析到内存中
	 */
	public void init(){
		try {
			// An existing list is reused, so calling init a second time appends nodes to it rather
			// than replacing them.
			nodeList = nodeList==null? new ArrayList<NodeConfig>():getNodeList();
			configXmlPath = (getConfigXmlPath() == null) ? "systemconfig.xml" : configXmlPath;
			// The class loader's resource for the empty name is the classpath root, and decoding
			// turns escapes such as %20 back into spaces so that the path can be used as a File.
			String classPath = this.getClass().getClassLoader().getResource("").getFile();
			classPath = URLDecoder.decode(classPath, "UTF-8");
			pathList = PathMatcher.getMatchList(new File(classPath), configXmlPath);
			// When nothing matches, the node list is left as it was and no file is parsed.
			if (pathList.size() <= 0) {
				logger.error("未找到和 " + configXmlPath + " 相匹配的配置文件");
				return;
			}

			// If a later file holds a node id already seen, it replaces the earlier path in
			// filePathMap, but both NodeConfig entries stay in nodeList.
			for (String path : pathList) {
				Document confDom = XmlManager.createDom(path, XMLDEFAULTENCODING);
				NodeList nls = XmlManager.queryList("/nodes/node", confDom);
				for (int i = 0; i < nls.getLength(); i++) {
					org.w3c.dom.Element ele = (org.w3c.dom.Element) nls.item(i);
					// getElementsByTagName searches all descendants in document order, so the
					// node's own id must come before any id nested inside its function lists.
					String id = ele.getElementsByTagName("id").item(0).getTextContent();
					filePathMap.put(id,path);
					analyzer(ele);
				}
			}
		} catch (Exception ex) {
			// A parse error stops all remaining nodes and files; nodes already added stay in the
			// list, and the error is only logged.
			logger.error(ex.toString(), ex);
		}
	}

	/**
	 * 解析Module配置到内存
	 * @param ele
     */
	public static void analyzer(org.w3c.dom.Element ele) {
		// name, ip, port, url, isMain and id are required: if one is missing, item(0) is null and
		// the call throws.
		NodeConfig nodeConfig = new NodeConfig();
		String name = ele.getElementsByTagName("name").item(0).getTextContent();
		String ip = ele.getElementsByTagName("ip").item(0).getTextContent();
		String port = ele.getElementsByTagName("port").item(0).getTextContent();
		String url = ele.getElementsByTagName("url").item(0).getTextContent();
		String isMain = ele.getElementsByTagName("isMain").item(0).getTextContent();
		String isLocal = "";
		NodeList nl = ele.getElementsByTagName("isLocal");
		if (nl.getLength() > 0) {
			isLocal = nl.item(0).getTextContent();
		}
		String id = ele.getElementsByTagName("id").item(0).getTextContent();
		// Boolean.valueOf is true only for the text "true" in any letter case, so values such as
		// "yes" or "1" count as false.
		if (Boolean.valueOf(isMain))
			mainNodeID = Short.valueOf(id);
		String clumpedType = "";
		NodeList nlct = ele.getElementsByTagName("clumpedType");
		if (nlct.getLength() > 0) {
			clumpedType = nlct.item(0).getTextContent();
		}

		// Short.valueOf throws on non-numeric text or on values outside -32768..32767, and
		// Integer.valueOf throws the same way for a bad port.
		nodeConfig.setId(Short.valueOf(id));
		nodeConfig.setName(name);
		nodeConfig.setIp(ip);
		nodeConfig.setPort(Integer.valueOf(port));
		nodeConfig.setUrl(url);
		nodeConfig.setMain(Boolean.valueOf(isMain));
		nodeConfig.setLocal(Boolean.valueOf(isLocal));
		nodeConfig.setClumpedType(clumpedType);

		/*------------------------------系统启动模块----------------------------------------*/
		NodeList taskTempNL = ele.getElementsByTagName("taskListSchedule");
		// Only the first taskListSchedule is read, and every function element under it, at any
		// depth, becomes one FunctionConfig.
		if (taskTempNL.getLength() > 0) {
			NodeList taskNLs = ((org.w3c.dom.Element) taskTempNL.item(0)).getElementsByTagName("function");
			List<FunctionConfig> taskListSchedule = new ArrayList<FunctionConfig>();
			for (int k = 0; k < taskNLs.getLength(); k++) {
				org.w3c.dom.Element taskEle = (org.w3c.dom.Element) taskNLs.item(k);
				String functionId = taskEle.getElementsByTagName("id").item(0).getTextContent();
				String functionName = taskEle.getElementsByTagName("name").item(0).getTextContent();
				String functionBean = taskEle.getElementsByTagName("bean").item(0).getTextContent();
				// The default, like any type text, must exactly match the name of a ModuleType
				// constant, or valueOf throws IllegalArgumentException.
				String moduleType = "UNKOWN";
				if(taskEle.getElementsByTagName("type").getLength()>0){
					moduleType = taskEle.getElementsByTagName("type").item(0).getTextContent();
				}
				// config is optional; its whole text content, including the text of nested
				// elements, is stored.
				String functionConfigString = "";
				NodeList taskNL = taskEle.getElementsByTagName("config");
				if (taskNL.getLength() > 0) {
					functionConfigString = taskNL.item(0).getTextContent();
				}
				FunctionConfig functionConfig = new FunctionConfig();
				functionConfig.setId(Short.valueOf(functionId));
				functionConfig.setName(functionName);
				functionConfig.setBean(functionBean);
				functionConfig.setConfig(functionConfigString);
				functionConfig.setModuleType(FunctionConfig.ModuleType.valueOf(moduleType));
				taskListSchedule.add(functionConfig);
			}
			nodeConfig.setTaskListSchedule(taskListSchedule);
		}
		/*------------------------------bean配置----------------------------------------*/
		NodeList tempNL = ele.getElementsByTagName("moduleList");
		// Parsed the same way as the task schedule; getModuleId later searches this list for a
		// DISTRIBUTE entry.
		if (tempNL.getLength() > 0) {
			NodeList moduleNLs = ((org.w3c.dom.Element) tempNL.item(0)).getElementsByTagName("function");
			List<FunctionConfig> moduleList = new ArrayList<FunctionConfig>();
			for (int m = 0; m < moduleNLs.getLength(); m++) {
				org.w3c.dom.Element moduleEle = (org.w3c.dom.Element) moduleNLs.item(m);
				String functionId = moduleEle.getElementsByTagName("id").item(0).getTextContent();
				String functionName = moduleEle.getElementsByTagName("name").item(0).getTextContent();
				String functionBean = moduleEle.getElementsByTagName("bean").item(0).getTextContent();
				String moduleType = "UNKOWN";
				if(moduleEle.getElementsByTagName("type").getLength()>0){
					moduleType = moduleEle.getElementsByTagName("type").item(0).getTextContent();
				}
				String functionConfigString = "";
				NodeList moduleNL = moduleEle.getElementsByTagName("config");
				if (moduleNL.getLength() > 0) {
					functionConfigString = moduleNL.item(0).getTextContent();
				}
				FunctionConfig functionConfig = new FunctionConfig();
				functionConfig.setId(Short.valueOf(functionId));
				functionConfig.setName(functionName);
				functionConfig.setBean(functionBean);
				functionConfig.setConfig(functionConfigString);
				functionConfig.setModuleType(FunctionConfig.ModuleType.valueOf(moduleType));
				moduleList.add(functionConfig);
			}
			nodeConfig.setModuleList(moduleList);
		}
		/*------------------------------functionModuleList配置----------------------------------------*/
		NodeList funcTempNL = ele.getElementsByTagName("functionModuleList");
		// Function modules are parsed in the same way again, and the list is set only when the
		// element is present.
		if(funcTempNL.getLength()>0){
			NodeList functionModuleListNLs = ((org.w3c.dom.Element) funcTempNL.item(0)).getElementsByTagName("function");
			List<FunctionConfig> functionModuleList = new ArrayList<FunctionConfig>();
			for(int n=0; n<functionModuleListNLs.getLength();n++){
				org.w3c.dom.Element functionEle = (org.w3c.dom.Element) functionModuleListNLs.item(n);
				String functionId = functionEle.getElementsByTagName("id").item(0).getTextContent();
				String functionName = functionEle.getElementsByTagName("name").item(0).getTextContent();
				String functionBean = functionEle.getElementsByTagName("bean").item(0).getTextContent();
				String moduleType = "UNKOWN";
				if(functionEle.getElementsByTagName("type").getLength()>0){
					moduleType = functionEle.getElementsByTagName("type").item(0).getTextContent();
				}
				String functionConfigString = "";
				NodeList funcNL = functionEle.getElementsByTagName("config");
				if (funcNL.getLength() > 0) {
					functionConfigString = funcNL.item(0).getTextContent();
				}
				FunctionConfig functionConfig = new FunctionConfig();
				functionConfig.setId(Short.valueOf(functionId));
				functionConfig.setName(functionName);
				functionConfig.setBean(functionBean);
				functionConfig.setConfig(functionConfigString);
				functionConfig.setModuleType(FunctionConfig.ModuleType.valueOf(moduleType));
				functionModuleList.add(functionConfig);
			}
			nodeConfig.setFunctionModuleList(functionModuleList);
		}

		// The node is appended at the end, so a caller that replaces a node must first remove the
		// old entry, as reload and reloadSystemConfig do.
		nodeList.add(nodeConfig);
	}

	/**
	 * 重新加载配置，添加内存链表中，更新配置文件系统配置文件到硬盘上
	 * 
	 * @throws Exception
	 */
	public static void reload(String configXml) throws Exception {
		// The write lock keeps getNodeConfig readers out while a node is missing between its
		// removal and its re-parsing by analyzer.
		w.lock();
		try {
			Document confDom = XmlManager.createDomByString(configXml);
			NodeList nls = XmlManager.queryList("/nodes/node", confDom);

			for (int i = 0; i < nls.getLength(); i++) {
				org.w3c.dom.Element ele = (org.w3c.dom.Element) nls.item(i);
				String id = ele.getElementsByTagName("id").item(0).getTextContent();
				// This lookup takes the read lock reentrantly, beneath the write lock already
				// held.
				NodeConfig nc = getNodeConfig(Short.valueOf(id));
				String path="";
				if(nc != null){
					// A node that already exists keeps the file it was loaded from.
					path = filePathMap.get(id);
					nodeList.remove(nc);
					logger.debug("remove id "+id);
				} else {
					// A new node gets its own file at the classpath root, for example id 12 gives
					// the root path followed by sysconfig_12.xml, and that path is recorded for
					// later reloads.
					path = URLDecoder.decode(SysConfigHelper.class.getClassLoader().getResource("").getFile(), "UTF-8");
					path = path + "sysconfig_"+id+".xml";
					filePathMap.put(id,path);
				}
				// analyzer adds the node again, and then the whole received document, not only
				// this node, is written to that node's path.
				analyzer(ele);
				//write the config content to xml file
				XmlManager.writeDom(confDom,path,XMLDEFAULTENCODING,false,"");
			}

		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
			// The exception is rethrown after logging so the caller learns the reload failed;
			// nodes handled before the failure remain updated.
			throw ex;
		} finally {
			w.unlock();
		}
	}
	
	public static NodeConfig getNodeConfig(short nodeId) throws Exception {
		r.lock();
		// Performs the same scan as the ip and port lookup and returns the first node with this
		// id, or null.
		try {
			for (NodeConfig nodeConfig : nodeList) {
				if (nodeId == nodeConfig.getId()) {
					return nodeConfig;
				}
			}
		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
		} finally {
			r.unlock();
		}
		return null;
	}

	/**
	 * 节点所在的配置文件路径
	 */
	public static String getFilePath(short nodeId) {
		return filePathMap.get(String.valueOf(nodeId));
	}

	public static String getSystemModuleID() {
		return "501";
	}

	public static short getMainNodeID() {
		return mainNodeID;
	}

	protected static Object getBean(String beanName){
		return GlobleStaticHandler.ctx.getBean(beanName);
	}

	/**
	 * Unlike reload, nothing is caught here: a parse error reaches the caller after finally
	 * releases the lock, and nodes handled before it are already replaced.
	 */
	public static void reloadSystemConfig(String filePath) throws Exception {
		w.lock();
		try {
			nodeList = nodeList==null? new ArrayList<NodeConfig>():getNodeList();
			Document confDom = XmlManager.createDom(filePath, XMLDEFAULTENCODING);
			NodeList nls = XmlManager.queryList("/nodes/node", confDom);
			for (int i = 0; i < nls.getLength(); i++) {
				org.w3c.dom.Element ele = (org.w3c.dom.Element) nls.item(i);
				String id = ele.getElementsByTagName("id").item(0).getTextContent();
				 // Every node in the file is mapped to filePath, even a node that was earlier
				 // loaded from another file.
				 filePathMap.put(id, filePath);
				// For an unknown id the lookup returns null and remove(null) returns false, so a
				// new node is simply added.
				nodeList.remove(getNodeConfig(Short.valueOf(id)));
				analyzer(ele);
			}
		} finally {
			w.unlock();
		}
	}

	public static short getModuleId(short nodeId){
		try {
			// Returns the id of the first module whose type is DISTRIBUTE; it returns 0 when the
			// node is unknown, when no module matches, or when the lookup or loop throws, since
			// the exception is only printed.
			NodeConfig nodeConfig = SysConfigHelper.getNodeConfig(nodeId);
			if(null!=nodeConfig){
				List<FunctionConfig> modules = nodeConfig.getModuleList();
				for(FunctionConfig fc:modules){
					if(fc.getModuleType()==FunctionConfig.ModuleType.DISTRIBUTE){
						return fc.getId();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
