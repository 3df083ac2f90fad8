/*
 * Reloads data for the whole network unit when no id is given, or for one sub-function picked by a
 * numeric id; any failure is logged and returned as false instead of thrown.
 */
package com.altaza.framework.command;

import com.altaza.framework.NetworkUnit;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IFunction;
import com.altaza.framework.util.GlobleStaticHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: ReloadCmd
 * @Description: Reload Function data
 */
public class ReloadCmd implements ICommand<Boolean> {
	static Logger logger = LoggerFactory.getLogger(NetworkUnit.class);
	public Boolean execute(String param) throws Exception {
		try{
			if(param == null) {
				GlobleStaticHandler.networkUnit.reLoad();
			} else {
				// A non-numeric or out-of-range id such as "40000" throws NumberFormatException,
				// which the catch below logs.
				short _functionId = Short.parseShort(param);
				IFunction function = GlobleStaticHandler.networkUnit.getSubFunctionMap().get(_functionId);
				function.reLoad();
			}
			return true;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}
		return false;
	}
}
