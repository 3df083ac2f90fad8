package com.altaza.framework.base;

/**
 * 模块实体接口
 * 
 */
public interface IEntity {
}
