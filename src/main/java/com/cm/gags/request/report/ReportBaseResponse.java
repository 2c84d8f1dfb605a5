/*
 * Response type for report requests; adds nothing to BaseResponse.
 */
package com.cm.gags.request.report;

import com.cm.gags.request.base.BaseResponse;

public class ReportBaseResponse extends BaseResponse {
}
