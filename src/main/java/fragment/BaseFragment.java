package fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类（v4 包，由 FragmentActivity 的 getSupportFragmentManager 管理）
 */
public class BaseFragment extends Fragment {
}
