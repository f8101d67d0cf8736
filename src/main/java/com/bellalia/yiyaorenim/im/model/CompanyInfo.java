package com.bellalia.yiyaorenim.im.model;

//创建群组需要返回的公司的信息
public class CompanyInfo {
}
