/*
 * Reply type for ReportRequest, adding nothing to BaseResponse; ReportMan only logs its getRet
 * value.
 */
package com.cm.gags.report;

import com.cm.gags.request.base.BaseResponse;

public class ReportResponse extends BaseResponse {
}
