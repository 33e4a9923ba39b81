package dt.util.gamepu;

public class Constants {
    // The promotion server can't be had: this points at the stand-in list from stubs/, served on
    // this machine.
    public static String URL_EXIT = "http://127.0.0.1:8000/exit.txt";
    public static boolean game = false;
}
