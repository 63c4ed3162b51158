package com.torsavio.security.antivirus.ui.saver;

// 数据变更事件
public class DataUpdatedEvent {
}
