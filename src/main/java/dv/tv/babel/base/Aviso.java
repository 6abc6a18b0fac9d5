/*
 * Toast subclass that shows a message in the custom aviso layout as soon as it is constructed.
 */
package dv.tv.babel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import dv.tv.babel.R;

public class Aviso extends Toast {
    private int dur=0;
    public String mensage=null;
    public Aviso( Context context,String mencaje,int duracion) {
        super(context);

        dur=duracion;

        mensage=mencaje;
        Toast toast = new Toast(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View vot = layoutInflater.inflate(R.layout.aviso,findViewById(R.id.lytLayout));
        TextView tvw = vot.findViewById(R.id.txtMensaje);
        tvw.setText(mensage);
        // The separate Toast built here is the one shown, always at short length, so callers never
        // need to call show() on the Aviso.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vot);
        toast.show();
    }

    // A toast has no view hierarchy, so the layout is inflated without a parent
    private ViewGroup findViewById(int id) {
        return null;
    }
}
