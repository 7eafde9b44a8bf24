/*
 * Shows a dog body picture with ten buttons, each mapped to one body-part name, and opens
 * BodySymptomsListAcitivty with the chosen name as the "body" extra. onCreate loads the names from
 * Utils.getSymptomNames before onCreateView inflates the layout. initUI then binds the buttons and
 * registers this fragment as their single click listener. By the time a click arrives, names is
 * already filled. Page start and end go to MobclickAgent on resume and pause.
 */
package com.privania.android.pet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.BodySymptomsListAcitivty;

import java.util.List;

public class DogBodyImageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "DogBodyImageFragment";

    private Button btnNose;
    private Button btnMouse;
    private Button btnSkin;
    private Button btnBody;
    private Button btnWholeBody;
    private Button btnEar;
    private Button btnEye;
    private Button btnBreath;
    private Button btnTail;
    private Button btnArms;

    /**
     * Must hold at least ten names, read by fixed index in this order: nose, mouth, skin, body,
     * whole body, ear, eye, breath, tail, arms. With fewer, the click at a missing index throws
     * IndexOutOfBoundsException.
     */
    private List<String> names;

    /**
     * Android re-creates fragments through a public no-argument constructor, so any state must
     * come from the lifecycle methods instead.
     */
    public DogBodyImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, while it is attached, so getActivity() has a context
        // here.
        names = Utils.getSymptomNames(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dogbodyimg, null);// TODO null
        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Each findViewById result is cast to Button, so every one of these ids must name a Button in
     * fragment_dogbodyimg or the cast fails.
     */
    private void initUI(View view) {
        btnNose = (Button) view.findViewById(R.id.btn_nose);
        btnMouse = (Button) view.findViewById(R.id.btn_mouth);
        btnSkin = (Button) view.findViewById(R.id.btn_skin);
        btnBody = (Button) view.findViewById(R.id.btn_body);
        btnWholeBody = (Button) view.findViewById(R.id.btn_whole_body);
        btnEar = (Button) view.findViewById(R.id.btn_ear);
        btnEye = (Button) view.findViewById(R.id.btn_eye);
        btnBreath = (Button) view.findViewById(R.id.btn_breath);
        btnTail = (Button) view.findViewById(R.id.btn_tail);
        btnArms = (Button) view.findViewById(R.id.btn_arms);

        btnNose.setOnClickListener(this);
        btnMouse.setOnClickListener(this);
        btnSkin.setOnClickListener(this);
        btnBody.setOnClickListener(this);
        btnWholeBody.setOnClickListener(this);
        btnEar.setOnClickListener(this);
        btnEye.setOnClickListener(this);
        btnBreath.setOnClickListener(this);
        btnTail.setOnClickListener(this);
        btnArms.setOnClickListener(this);
    }

    /**
     * One shared handler tells the buttons apart by view id. For example, tapping btn_ear puts
     * names.get(5), the sixth name, under "body".
     */
    @Override
    public void onClick(View view) {
        // The intent is built before the switch and launched after it. A view id outside the cases
        // would start the activity with no "body" extra, but only the ten buttons above register
        // this listener.
        Intent intent = new Intent(getActivity(), BodySymptomsListAcitivty.class);
        switch (view.getId()) {
            case R.id.btn_nose:
                intent.putExtra("body", names.get(0));
                break;
            case R.id.btn_mouth:
                intent.putExtra("body", names.get(1));
                break;
            case R.id.btn_skin:
                intent.putExtra("body", names.get(2));
                break;
            case R.id.btn_body:
                intent.putExtra("body", names.get(3));
                break;
            case R.id.btn_whole_body:
                intent.putExtra("body", names.get(4));
                break;
            case R.id.btn_ear:
                intent.putExtra("body", names.get(5));
                break;
            case R.id.btn_eye:
                intent.putExtra("body", names.get(6));
                break;
            case R.id.btn_breath:
                intent.putExtra("body", names.get(7));
                break;
            case R.id.btn_tail:
                intent.putExtra("body", names.get(8));
                break;
            case R.id.btn_arms:
                intent.putExtra("body", names.get(9));
                break;
        }
        startActivity(intent);
    }
}
