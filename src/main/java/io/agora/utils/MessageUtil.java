/*
 * Static state shared by the chat screens: a fixed palette of five colours, one shared Random, and
 * a private message list that only cleanMessageListBeanList touches.
 */
package io.agora.utils;

import android.graphics.Color;

import io.agora.model.MessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 消息工具：消息颜色与已保存的消息列表
 */
public class MessageUtil {
    public static final int[] COLOR_ARRAY = new int[]{Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.RED};

    public static final Random RANDOM = new Random();

    private static final List<MessageBean> messageListBeanList = new ArrayList<>();

    public static void cleanMessageListBeanList() {
        messageListBeanList.clear();
    }
}
