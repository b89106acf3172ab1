package com.lorrirex.common.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * DataParam 的 Jackson 混入：不输出 bodyString，body 以 bodyData（明文对象）输出
 */
abstract class BodyStringFilter
{
	@JsonIgnore
	abstract String getBodyString();
}
