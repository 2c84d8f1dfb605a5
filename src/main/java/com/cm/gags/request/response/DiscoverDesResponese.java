/*
 * Serializable reply whose data is a list of DiscoverDesInfo; serialization succeeds only if every
 * entry is serializable too.
 */
package com.cm.gags.request.response;

import com.cm.gags.request.base.BaseResponse;
import com.cm.gags.request.model_cn.DiscoverDesInfo;

import java.io.Serializable;
import java.util.List;

public class DiscoverDesResponese extends BaseResponse implements Serializable {
	public List<DiscoverDesInfo> data;
}
