/*
 * Plain data holder: three public domain fields and no logic.
 */
package com.bellalia.common.hybrid;

/**
 * /scan/domain/list 的结果：二维码、分享、业务三类域名
 */
public class HybridDomainInfo {
    public String qrDomain;
    public String shareDomain;
    public String businessDomain;
}
