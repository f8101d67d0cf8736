/*
 * Keeps the full generic response type so that Gson can parse friend-list JSON into typed pages.
 */
package com.bellalia.dcenterpriseorg.activity

import com.bellalia.dcenterpriseorg.entity.DoctorInfo
import com.bellalia.dcenterpriseorg.entity.PageResult
import com.bellalia.net.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class DoctorPageResponseType : TypeToken<ResponseBean<PageResult<DoctorInfo>>>()
