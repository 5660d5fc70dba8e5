/*
 * Hands out one shared instance each of five controller types, creating each lazily on its first
 * request and keeping it in a static field for every later caller. The five getters are
 * independent of each other, and nothing resets the fields, so an instance lives as long as the
 * class stays loaded.
 */
package com.dorverex.yashiji.common.util;

import com.dorverex.yashiji.common.controller.AnchorController;
import com.dorverex.yashiji.common.controller.HomeController;
import com.dorverex.yashiji.common.controller.MessageController;
import com.dorverex.yashiji.common.controller.OrderController;
import com.dorverex.yashiji.common.controller.UserController;

/**
 * controller管理类，所有controller从这里取出以保证只有一份实例
 * 单例模式
 */

public class ControllerUtils {
    /**
     * Null until the matching getter first runs; each field is written only by its own getter.
     */
    private static AnchorController anchorController;
    private static HomeController homeController;
    private static UserController userController;
    private static MessageController messageController;
    private static OrderController orderController;


    /**
     * Check-then-create with no locking: the first call builds the controller and every later call
     * returns that same object. The other four getters follow the same pattern.
     */
    public static AnchorController getAnchorControllerInstance() {
        if (anchorController == null) {
            anchorController = new AnchorController();
        }
        return anchorController;
    }

    public static HomeController getHomeControllerInstance() {
        if (homeController == null) {
            homeController = new HomeController();
        }
        return homeController;
    }

    public static UserController getUserControllerInstance() {
        if (userController == null) {
            userController = new UserController();
        }
        return userController;
    }

    public static MessageController getMessageControllerInstance() {
        if (messageController == null) {
            messageController = new MessageController();
        }
        return messageController;
    }

    public static OrderController getOrderControllerInstance() {
        if (orderController == null) {
            orderController = new OrderController();
        }
        return orderController;
    }


}
