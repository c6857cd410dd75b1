package com.evletra.diagnosenetwork;

/**
 * 网络质量检测任务（页面中只用作字段类型）
 */
class TaskRunner {
}
