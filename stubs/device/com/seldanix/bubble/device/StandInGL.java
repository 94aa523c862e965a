/*
 * Hands out GL10 and GL20 proxies that draw nothing; unlike a real driver, they answer queries
 * with fixed values, and each proxy counts its own ids, so ids repeat across proxies.
 */
package com.seldanix.bubble.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in GPU of the device: GL10 (for libGDX's start-up) and GL20 (for the game) that draw nothing.
 * Shaders compile and link, objects get fresh ids, queries answer plausibly, the rest does nothing.
 */
final class StandInGL implements InvocationHandler {
    private int nextId = 1;

    static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new StandInGL());
    }

    static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new StandInGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "glGetString":
                int what = (Integer) args[0];
                return what == GL20.GL_VERSION ? "OpenGL ES 2.0" : what == GL20.GL_EXTENSIONS ? "" : "stand-in";
            case "glGetShaderiv":
            case "glGetProgramiv":
                int pname = (Integer) args[1];
                put(args[2], pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            case "glGetIntegerv":
                // Every parameter gets 4096 here, whereas real GL writes the value of the one
                // queried.
                put(args[1], 4096);
                return null;
            case "glGenTextures":
            case "glGenBuffers":
            case "glGenFramebuffers":
            case "glGenRenderbuffers":
                if (args[1] instanceof IntBuffer)
                    for (int i = 0, n = (Integer) args[0]; i < n; i++)
                        put(args[1], i, nextId++);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "StandInGL";
        }
        Class<?> type = method.getReturnType();
        if (type == int.class)
            return name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location") ? nextId++ : 0;
        if (type == boolean.class)
            return false;
        if (type == float.class)
            return 0f;
        if (type == String.class)
            return "";
        return null;
    }

    private static void put(Object buffer, int value) {
        put(buffer, 0, value);
    }

    private static void put(Object buffer, int index, int value) {
        if (buffer instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) buffer;
            b.put(b.position() + index, value);
        }
    }
}
