/*
 * Lists the user's asked questions, showing pet details, the symptom, the time, a photo grid and a
 * status label for each. refreshList replaces the data and addListToFooter appends pages.
 * changeQuestionStatu and removeItemById update single entries by question id. Pressing a row's
 * delete icon either shows a toast or reports the question id to a registered
 * OnDeleteClickListener, which must do the actual removal.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.event.Evaluate;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    /**
     * Tag used by ViewHolder when a view lookup fails.
     */
    private static final String TAG = QuestionListAdapter.class.getSimpleName();
    private List<Question> mQuestionList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May stay null; delete clicks then do nothing.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public QuestionListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Marks the first question whose id equals the event's qid as evaluated and refreshes; with no
     * match the list is unchanged.
     */
    public void changeQuestionStatu(Evaluate evaluate) {
        String qid = evaluate.getQid();
        for (Question question :
                mQuestionList) {
            if (qid.equals(question.getId())) {
                question.setIs_evaluated(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void refreshList(List<Question> questionList) {
        // A null or empty result leaves the current rows in place rather than clearing them.
        if (questionList != null && !questionList.isEmpty()) {
            mQuestionList.clear();
            mQuestionList.addAll(questionList);
            notifyDataSetChanged();
        }
    }

    public void addListToFooter(List<Question> questionList) {
        if (questionList != null && !questionList.isEmpty()) {
            mQuestionList.addAll(questionList);
            notifyDataSetChanged();
        }
    }

    /**
     * 根据问题id删除某条
     * @param qid
     */
    public void removeItemById(String qid) {
        if (mQuestionList != null && !mQuestionList.isEmpty()) {
            int deleteIndex = -1;
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (qid.equals(mQuestionList.get(i).getId())) {
                    deleteIndex = i;
                    break;
                }
            }

            if (deleteIndex >= 0) {
                mQuestionList.remove(deleteIndex);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Question> getQuestionList() {
        return mQuestionList;
    }


    @Override
    public int getCount() {
        return mQuestionList != null ? mQuestionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_question, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Question questionObj = mQuestionList.get(position);
        // Open questions first get a replied or unreplied label. The evaluated check below then
        // overrides it. Closed questions get evaluated or unevaluated, so every combination sets
        // the label on a recycled row.
        if (!questionObj.is_closed()) {
            if (questionObj.is_replied()) {
                holder.itemStatus.setText("已回复");
                holder.itemStatus.setTextColor(mContext.getResources().getColor(R.color.fc_8));
            } else {
                holder.itemStatus.setText("未回复");
                holder.itemStatus.setTextColor(mContext.getResources().getColor(R.color.fc_9));
            }
        }


        if (questionObj.is_evaluated()) {
            holder.itemStatus.setText("已评价");
            holder.itemStatus.setTextColor(mContext.getResources().getColor(R.color.fc_8));
        } else {
            if (questionObj.is_closed()) {
                holder.itemStatus.setText("未评价");
                holder.itemStatus.setTextColor(mContext.getResources().getColor(R.color.fc_9));

            }
        }

        // Without a pet, the icon and text are cleared so a recycled row keeps nothing from an
        // earlier question.
        Pet pet = questionObj.getPet();
        if (pet != null) {
            // Sex value 1 selects one icon; every other value selects the other.
            if (pet.getSex() == 1) {
                holder.petSexIv.setImageResource(R.mipmap.pic_man);
            } else {
                holder.petSexIv.setImageResource(R.mipmap.pic_woman);
            }

            holder.petNameTv.setText(pet.getNickname());

            StringBuffer stringBuffer = new StringBuffer();
            if (pet.isSterilized()) {
                stringBuffer.append("(已绝育，");
            } else {
                stringBuffer.append("(未绝育，");
            }
            // Builds text such as "(sterilization status, age 的 breed name)": the age comes from
            // the birth value via TimeUtil.
            stringBuffer.append(TimeUtil.getPetAge(pet.getBirth())).append("的").append(pet.getBreed().getName()).append(")");

            holder.itemPetInfo.setText(stringBuffer.toString());
        } else {
            holder.petSexIv.setImageDrawable(null);
            holder.petNameTv.setText("");
            holder.itemPetInfo.setText("");
        }

        holder.itemIllnessDesc.setText(questionObj.getSymptom());

        int createAt = questionObj.getCreated_at();
        // The cast comes before the multiply so it runs in long. In int, 1500000000 * 1000 would
        // overflow.
        long time = (long) createAt * 1000;

        holder.itemTime.setText(TimeUtil.getQuestionTime(time, mContext));
        if (questionObj.getPhotos() == null || questionObj.getPhotos().size() == 0) {
            holder.itemPhotos.setVisibility(View.GONE);
        } else {
            holder.itemPhotos.setVisibility(View.VISIBLE);
        }
        // A new GridImgAdapter is set on every bind, so a recycled grid always shows this
        // question's photos.
        holder.itemPhotos.setAdapter(new GridImgAdapter(mContext, questionObj.getPhotos()));
        // The photo grid takes no touches or focus, leaving row interaction to the list.
        holder.itemPhotos.setEnabled(false);
        holder.itemPhotos.setFocusable(false);
        holder.itemPhotos.setClickable(false);

        holder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no registered listener, the click does nothing, not even the toast.
                if (onDeleteClickListener != null) {
                    //问题未关闭且已有医生接诊时，不可删除
                    if (!questionObj.is_closed() && !Utils.isEmpty(questionObj.getDoctor_id())) {
                        ToastUtils.showShort(mContext,"问题进行中，不可删除");
                    } else {
                        onDeleteClickListener.click(questionObj.getId());
                    }
                }

            }
        });

        return convertView;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Static, so it keeps no reference to the adapter; it finds each child view once per inflated
     * row.
     */
    private static class ViewHolder {

        ImageView petSexIv;
        TextView petNameTv;
        TextView itemPetInfo;
        TextView itemIllnessDesc;
        GridView itemPhotos;
        TextView itemTime;
        TextView itemStatus;
        ImageView itemDelete;
        RelativeLayout layout_info;


        public ViewHolder(View v) {
            petNameTv = getView(v, R.id.tv_pet_name);
            petSexIv = getView(v, R.id.iv_pet_sex);
            itemPetInfo = getView(v, R.id.tv_petinfo);
            itemStatus = getView(v, R.id.tv_status);
            itemIllnessDesc = getView(v, R.id.tv_illness_desc);
            itemPhotos = getView(v, R.id.gridview_photos);
            itemTime = getView(v, R.id.tv_time);
            itemDelete = getView(v, R.id.iv_delete);
            layout_info = getView(v, R.id.layout_info);
        }

        /**
         * E is inferred from the field being assigned, so the constructor needs no explicit casts.
         */
        public final <E extends View> E getView(View parent, int id) {
            try {
                return (E) parent.findViewById(id);
            } catch (ClassCastException ex) {
                Log.e(TAG, "Could not cast View to concrete class.", ex);
                throw ex;
            }
        }
    }

    /**
     * Receives the id of the question to delete; the caller removes it, for example via
     * removeItemById.
     */
    public interface OnDeleteClickListener {
        void click(String qid);
    }
}
