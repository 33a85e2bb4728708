package com.assaabloy.lct.device.utils;

/**
 *
 * Ctrl keys represented by Ascii values.
 *
 *
 */
public interface CtrlKey {

    /**
     * Each Ctrl letter equals its position in the alphabet, matching the ASCII control codes.
     */
    byte CTRL_A = 1;
    byte CTRL_B = 2;
    byte CTRL_C = 3;
    byte CTRL_D = 4;
    byte CTRL_E = 5;
    byte CTRL_F = 6;
    byte CTRL_G = 7;
    byte CTRL_H = 8;
    byte CTRL_I = 9;
    byte CTRL_J = 10;
    byte CTRL_K = 11;
    byte CTRL_L = 12;
    byte CTRL_M = 13;
    byte CTRL_N = 14;
    byte CTRL_O = 15;
    byte CTRL_P = 16;
    byte CTRL_Q = 17;
    byte CTRL_R = 18;
    byte CTRL_S = 19;
    byte CTRL_T = 20;
    byte CTRL_U = 21;
    byte CTRL_V = 22;
    byte CTRL_W = 23;
    byte CTRL_X = 24;
    byte CTRL_Y = 25;
    byte CTRL_Z = 26;
    byte CTRL_OPENBRAQ = 27;
    byte CTRL_BSLSH = 28;

    byte ASCII_O = 79;
    byte ASCII_K = 75;


    /**
     * Ctrl+[ produces ASCII 27, the escape code, hence this alias.
     */
    byte CTRL_ESC = CTRL_OPENBRAQ;

    /**
     * Start of heading, start of text and escape, the bytes sent to leave terminal mode.
     */
    byte SOH = 0x01;
    byte STX = 0x02;
    byte ESC = 0x1B;



}
