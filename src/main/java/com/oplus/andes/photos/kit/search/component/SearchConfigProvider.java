package com.oplus.andes.photos.kit.search.component;

/**
 * 统一的配置接口
 */
public interface SearchConfigProvider extends IConfigProvider {
}
