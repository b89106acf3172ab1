package com.lorrirex.common.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * DataParam 的 Jackson 混入：不输出 bodyData，body 以 bodyString（密文）输出
 */
abstract class BodyDataFilter
{
	@JsonIgnore
	abstract Object getBodyData();
}
