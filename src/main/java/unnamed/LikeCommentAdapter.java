package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.model.LikeComment;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * Rows of the likes or comments of an album or image: the student's name, the date and, for a
 * comment, its text. Likes carry no text, so their text line stays hidden.
 */
public class LikeCommentAdapter extends RecyclerView.Adapter<LikeCommentAdapter.LikeCommentViewHolder> {

    private final Context context;
    private final ArrayList<LikeComment> likeComments;

    public LikeCommentAdapter(Context context, ArrayList<LikeComment> likeComments) {
        this.context = context;
        this.likeComments = likeComments;
    }

    @Override
    public LikeCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_like_comment, parent, false);
        return new LikeCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LikeCommentViewHolder holder, int position) {
        LikeComment likeComment = likeComments.get(position);

        holder.nameText.setText(likeComment.getStudentName());

        // Dates are stored as "yyyy-MM-dd'T'HH:mm:ss", sometimes with fractional seconds, which
        // are dropped before parsing. Today shows only the time.
        String date = likeComment.getCreateDate();
        if (date != null && date.contains(".")) {
            date = date.substring(0, date.indexOf("."));
        }
        String shownDate = DateUtils.formatSmartDate("yyyy-MM-dd'T'HH:mm:ss", date);
        holder.dateText.setText(shownDate == null ? "" : shownDate);

        String comment = likeComment.getComment();
        if (comment != null && comment.trim().length() > 0) {
            holder.commentText.setText(comment);
            holder.commentText.setVisibility(View.VISIBLE);
        }
        else {
            holder.commentText.setText("");
            holder.commentText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return likeComments == null ? 0 : likeComments.size();
    }

    static class LikeCommentViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText, dateText, commentText;

        LikeCommentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.like_comment_name_textview);
            dateText = itemView.findViewById(R.id.like_comment_date_textview);
            commentText = itemView.findViewById(R.id.like_comment_textview);
        }
    }
}
