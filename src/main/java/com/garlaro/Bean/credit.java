package com.garlaro.Bean;

/**
 * 授信信息（ApproveInfo中的credit节点，代码中未读取其字段）
 */
public class credit {
}
